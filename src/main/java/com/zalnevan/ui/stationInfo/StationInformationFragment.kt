/*
 * Shows one station from playerServiceInstance.stationInfo: its logo, name, an alert text and a
 * start button that toggles play and pause. Settings emitted from the data store restyle the
 * button colour and the title font while the view lives. The activity's playback state LiveData
 * switches the button icon by comparing this station with the JSON stored under "saved_stream".
 * The click handler writes that entry after starting playback, so the observer and the click
 * handler share it. Most activity-bound work runs through safe calls on the activity captured in
 * onAttach.
 */
package com.zalnevan.ui.stationInfo

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService.Companion.playerServiceInstance
import com.renlelix.common.R
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentStationInformationBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StationInformationFragment : Fragment() {

    /**
     * Filled in onAttach by casting the host activity, and the cast throws if the host is not a
     * TabBarActivity. Later uses go through safe calls, so a null value skips the observer, the
     * play call and the search bar update.
     */
    @JvmField
    var activity: TabBarActivity? = null
    /**
     * Assigned in onCreateView before any of its views are touched; because it is lateinit,
     * reading it earlier throws.
     */
    private lateinit var fragmentStationInformationBinding: FragmentStationInformationBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    var mainAccentColorString: String = "#FFCD28" // default, until the settings arrive
    /**
     * Font name handed to TextFontEnum.create; each settings emission replaces it, and it stays at
     * the BARLOW value until then.
     */
    var mainHeadingFont: String = TextFontEnum.BARLOW.value


    override fun onAttach(context: Context) {
        activity = getActivity() as TabBarActivity?
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        appSettingsDataStoreManager =
            AppSettingsDataStoreManager(requireContext())

        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        // The apply block binds the station name and starts the settings collector on the view
        // lifecycle scope, so collection ends when the view is destroyed.
        fragmentStationInformationBinding =
            FragmentStationInformationBinding.inflate(inflater, container, false).apply {

                playerServiceInstance.stationInfo?.let { stationName = it.name }

                viewLifecycleOwner.lifecycleScope.launch {
                    // Each settings emission reapplies the button color and title font while the
                    // view lives, and collectLatest drops unfinished work for the previous emission.
                    appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {

                        // The accent colour is used when it is set; an empty one falls back to
                        // the default below.
                        if (it?.generalAccentColor.isNullOrEmpty()) {
                            mainAccentColorString = it?.generalAccentColor.toString()
                            if (mainAccentColorString.isNullOrEmpty())
                                mainAccentColorString = "#FFCD28" // default
                        } else {
                            // A set colour goes straight to Color.parseColor, so it must be in a
                            // form that parser accepts, such as "#RRGGBB"; otherwise parseColor
                            // throws.
                            mainAccentColorString = it?.generalAccentColor.toString()
                        }

                        btStart.setBackgroundColor(
                            Color.parseColor(
                                mainAccentColorString
                            )
                        )

                        // A missing heading font falls back to the body font. Because toString on
                        // null yields "null", a missing body font is caught by the check below and
                        // becomes BARLOW: a heading of "" with a null body gives "null", then
                        // BARLOW.
                        if (it?.generalHeadingFont.isNullOrEmpty()) {
                            mainHeadingFont =
                                it?.generalBodyFont.toString()
                            if (mainHeadingFont == "null") {
                                mainHeadingFont = TextFontEnum.BARLOW.value
                            }

                        } else {
                            mainHeadingFont = it?.generalHeadingFont.toString()
                        }

                        // Unlike the setup after this block, this call sets the typeface without
                        // the bold style argument.
                        tvTitle1.typeface = TextFontEnum.create(
                            mainHeadingFont,
                            requireContext()
                        )
                    }
                }
            }

        // These run at once with the current values, so the button and title are styled before the
        // first settings emission arrives.
        fragmentStationInformationBinding.btStart.setBackgroundColor(Color.parseColor(mainAccentColorString))

        fragmentStationInformationBinding.tvTitle1.setTypeface(
            TextFontEnum.create(
                mainHeadingFont,
                requireContext()
            ), Typeface.BOLD
        )


        // A blank station logo falls back to the app-wide logo from SettingsDataManager, and both
        // are loaded at 150 by 150 pixels.
        if (playerServiceInstance.stationInfo?.logo.isNullOrBlank()) {
            Glide.with(requireContext()).load(SettingsDataManager.mainData?.logo).override(150, 150)
                .into(fragmentStationInformationBinding.imgStation)
        } else {
            Glide.with(requireContext()).load(playerServiceInstance.stationInfo?.logo)
                .override(150, 150).into(fragmentStationInformationBinding.imgStation)
        }

        // The alert is filled only when the station has a name, since the name is formatted into
        // the first string.
        if (!playerServiceInstance.stationInfo?.name.isNullOrBlank()) {
            setTextWithSpan(
                fragmentStationInformationBinding.textAlert,
                getString(
                    R.string.no_playlist_available,
                    playerServiceInstance.stationInfo?.name
                ),
                getString(R.string.no_playlist_available_sec)
            )
        }


        // The PLAYING, STOPPED and PAUSED cases change the icon only when the stream saved under
        // saved_stream has this station's name; any other state resets to the play icon.
        activity?.mediaServiceConnection?.playbackState?.observe(
            viewLifecycleOwner
        ) {
            when (it.state) {
                PlaybackStateCompat.STATE_PLAYING -> if (PrefsHelper.readString("saved_stream") != null) {
                    // Gson rebuilds a Players object from the stored JSON so its name can be
                    // compared with the shown station.
                    val savedStation = Gson().fromJson(
                        PrefsHelper.readString("saved_stream"),
                        Players::class.java
                    )

                    if (savedStation.name == playerServiceInstance.stationInfo?.name) {
                        fragmentStationInformationBinding.btStart.setIconResource(R.drawable.exo_icon_pause)
                    }
                }

                PlaybackStateCompat.STATE_STOPPED,
                PlaybackStateCompat.STATE_PAUSED,
                -> {
                    if (PrefsHelper.readString("saved_stream") != null) {
                        val savedStation = Gson().fromJson(
                            PrefsHelper.readString("saved_stream"),
                            Players::class.java
                        )

                        if (savedStation.name == playerServiceInstance.stationInfo?.name) {
                            fragmentStationInformationBinding.btStart.setIconResource(R.drawable.exo_icon_play)
                        }
                    }
                }

                else -> {
                    fragmentStationInformationBinding.btStart.setIconResource(R.drawable.exo_icon_play)
                }
            }
        }

        fragmentStationInformationBinding.btStart.setOnClickListener {
            // A tap while this same station plays pauses it. The station id is turned into a
            // string to compare with currentPlayerId, so id 42 must match "42". When the current
            // item is "Episode Details", the tap plays the station instead of pausing.
            if (mediaService?.playerHolder?.player?.isPlaying == true && currentItem.description.mediaId != "Episode Details" && currentPlayerId.value == playerServiceInstance.stationInfo?.id.toString()) {

                mediaService?.playerHolder?.pausePlaying()
                return@setOnClickListener
            }

            // The logo download runs on an IO coroutine that is not tied to the view lifecycle, so
            // it can outlive this fragment's view.
            playerServiceInstance.stationInfo?.logo.let {
                if (it != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        downloadStationLogo(this@StationInformationFragment, it)
                    }
                }
            }

            // The preroll runs only on the first start in the app instance. The flag is set before
            // the launch, so later taps go straight to playByMediaId.
            if (PlayerApp.appInstance.isPrerollDone) {
                playerServiceInstance.stationInfo?.let {
                    activity?.playByMediaId("Radio Details", it)
                }
            } else {
                PlayerApp.appInstance.isPrerollDone = true
                playerServiceInstance.stationInfo?.let {
                    CoroutineScope(Dispatchers.IO).launch {
                        launchPreroll(
                            this@StationInformationFragment,
                            it
                        )
                    }
                }
            }

            // Saving the station as JSON after starting lets the playback observer recognise it as
            // the current stream.
            if (playerServiceInstance.stationInfo != null) {
                val stationJson = Gson().toJson(playerServiceInstance.stationInfo)
                PrefsHelper.write("saved_stream", stationJson)
            }
        }



        // postValue hands the hidden search bar state to the view model's LiveData, which delivers
        // it on the main thread.
        activity?.tabBarViewModel?.showSearchBar?.postValue(false)

        return fragmentStationInformationBinding.root
    }

    /**
     * Bolds stringText from the index spanText.length to its end; the start is the length of
     * spanText, not a search for its text. For a 40-character text and a 15-character spanText,
     * characters 15 to 39 are bold. A spanText longer than stringText makes setSpan throw.
     */
    private fun setTextWithSpan(tvView: TextView, stringText: String, spanText: String) {
        val boldSpan =
            StyleSpan(Typeface.BOLD)
        val spannableBuilder =
            SpannableStringBuilder(stringText)
        spannableBuilder.setSpan(
            boldSpan,
            spanText.length,
            stringText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvView.text = spannableBuilder
    }


    override fun onDestroyView() {
        // Unbinding detaches the binding from its views before the view goes away, while the field
        // itself stays assigned.
        fragmentStationInformationBinding.unbind()
        super.onDestroyView()
    }
}
