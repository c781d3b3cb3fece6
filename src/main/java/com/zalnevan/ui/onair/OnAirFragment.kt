/*
 * Shows the station's on-air screen: it styles the layout from stored app settings, fills the
 * program name and artwork from the view model's current program, and drives one play/pause
 * button. onCreateView inflates the binding and starts the settings collector and the program
 * observer. onViewCreated needs onAirBinding already set; it applies arguments and text sizes,
 * then wires the clicks and a playback-state observer. The button's tag ("playing" or "paused") is
 * state shared between that observer and the click handler. Taps on the artwork or program name
 * open ProgramDetailsFragment through the host TabBarActivity.
 */
package com.zalnevan.ui.onair

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.factories.OnAirViewModelFactory
import com.zalnevan.ProgramDetailsFragment
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentOnAirBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.updateStreamGroup
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.squareup.picasso.Picasso
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class OnAirFragment : Fragment() {

    /**
     * Set in onAttach; all navigation and playback calls go through it with ?., so they do nothing
     * while it is null.
     */
    var tabBarActivity: TabBarActivity? = null
    /**
     * Holds the last emission whose program name was non-empty; the artwork and name click
     * handlers read it to decide whether details can open.
     */
    private var currentProgram: ProgramData? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Cached by the settings collector; onDestroyView resets this and the heading font to null.
     */
    var mainAccentColorString: String? = null
    var mainHeadingFont: String? = null
    var textColor: String? = ""

    private lateinit var onAirBinding: FragmentOnAirBinding
    /**
     * Created lazily on first use in onCreateView, which runs after onAttach, so the cast context
     * is attached there.
     */
    private val onAirViewModel: OnAirViewModel by lazy {
        ViewModelProvider(this, OnAirViewModelFactory(context as Context)).get(
            OnAirViewModel::class.java
        )
    }

    /**
     * Created in onViewCreated and reused for every click, so once "item_id" is put for a play
     * event it is also sent with later pause events.
     */
    private lateinit var bundle: Bundle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        //Initialize the appSettingsDataStoreManager
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        // attachToRoot is false because the fragment returns the root itself and the container
        // attaches it.
        val binding = DataBindingUtil.inflate<FragmentOnAirBinding>(
            inflater, R.layout.fragment_on_air, container, false
        )

        // collectLatest re-applies the colours on every settings emission while the view lives and
        // caches the accent colour, heading font and text colour for use elsewhere. Until the
        // settings are stored every colour reads "", and the view keeps its own.
        viewLifecycleOwner.lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.filter { it.generalAccentColor.isNotEmpty() }?.collectLatest {
                binding.setMainBackgroundColor(Color.parseColor(it.generalContentBackgroundColor))
                binding.setMainTextColor(Color.parseColor(it.generalDefaultTextColor))
                binding.setMainAccentColor(Color.parseColor(it.generalAccentColor))
                mainAccentColorString = it.generalAccentColor
                mainHeadingFont = it.generalHeadingFont
                textColor = it.generalDefaultTextColor

                binding.btStart.setBackgroundColor(Color.parseColor(mainAccentColorString))
                // With no heading font cached the typeface is null and only the bold style is
                // applied.
                binding.programName.setTypeface(
                    mainHeadingFont?.let { TextFontEnum.create(it, requireContext()) },
                    Typeface.BOLD
                )
                binding.imgPodcast.setColorFilter(Color.parseColor(textColor))
                binding.imgClock.setColorFilter(Color.parseColor(textColor))
            }
        }

        // Stored before the observer is registered so the observer and onViewCreated can reach the
        // views through it.
        onAirBinding = binding
        binding.stationName = SettingsDataManager.playerData?.name
        binding.players = SettingsDataManager.playerData

        onAirViewModel.currentProgram.observe(viewLifecycleOwner) {

            // A named program is bound and remembered, and the clock shows only if it also has a
            // button image; without a name the clock is hidden.
            if (!TextUtils.isEmpty(it.data.programName)) {
                binding.program = it.data
                currentProgram = it
                if (!TextUtils.isEmpty(it.data.programButton)) {
                    onAirBinding.imgClock.visibility = View.VISIBLE
                }
            } else {
                Picasso.get().load(SettingsDataManager.mainData?.logo).into(binding.imgSong)
                binding.imgClock.visibility = View.GONE
            }



            // Runs for every emission after the branch above, so this request replaces the logo
            // request made for an unnamed program. Artwork priority is programButton, then
            // programMobileImg, then the first player's logo, then the main logo; a program with
            // only programMobileImg loads that image.
            if (!TextUtils.isEmpty(it.data.programButton)) {
                Picasso.get().load(it.data.programButton).into(binding.imgSong)
            } else if (!TextUtils.isEmpty(it.data.programMobileImg)) {
                Picasso.get().load(it.data.programMobileImg).into(binding.imgSong)

            } else if (!TextUtils.isEmpty(SettingsDataManager.mainData?.players?.firstOrNull()?.logo)) {
                Picasso.get().load(SettingsDataManager.mainData?.players?.firstOrNull()?.logo)
                    .into(binding.imgSong)

            } else {
                Picasso.get().load(SettingsDataManager.mainData?.logo).into(binding.imgSong)
            }
        }

        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        bundle = Bundle()
        val arguments = arguments
        if (arguments != null) {
            if (arguments.containsKey("programTitle")) {
                val programTitle = arguments.getString("programTitle")
                if (programTitle != null) {
                    // A programTitle argument replaces the name text and enlarges it to 28sp.
                    onAirBinding.programName.text = "$programTitle"
                    onAirBinding.programName.textSize = 28f
                }
            }
        }

        // Sizes are set in code on each view creation, so they apply whatever the layout
        // specifies.
        onAirBinding.tvOnAirNow.textSize = 14f
        onAirBinding.tvTime.textSize = 14f
        onAirBinding.btStart.textSize = 18f
        onAirBinding.tvProgramName.textSize = 18f

        onAirBinding.btStart.setOnClickListener {
            // Until the playback observer has set a tag it is null, so the first tap always takes
            // the play path.
            if (onAirBinding.btStart.tag == "playing") {
                Util.logFirebaseEvent("stream_pause", requireContext(), bundle)
                mediaService?.playerHolder?.pausePlaying()

            } else {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("stream_play", requireContext(), bundle)

                // Plays at once if the preroll is done or the preroll ad unit is blank. A null ad
                // unit fails the == true test and goes to playAfterPreroll like a set one.
                if (PlayerApp.appInstance.isPrerollDone) {
                    // Only the first configured player is played; updateStreamGroup prepares it
                    // and the media id "Radio Details" marks it as the live stream.
                    SettingsDataManager.mainData?.players?.firstOrNull()?.let { player ->
                        val station = updateStreamGroup(player)
                        tabBarActivity?.playByMediaId("Radio Details", station)
                    }
                } else {
                    if (SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll?.isBlank() == true) {
                        SettingsDataManager.mainData?.players?.firstOrNull()?.let { player ->
                            val station = updateStreamGroup(player)
                            tabBarActivity?.playByMediaId("Radio Details", station)
                        }
                    } else {
                        // Runs off the main thread with a reference to this fragment.
                        CoroutineScope(Dispatchers.IO).launch {
                            playAfterPreroll(this@OnAirFragment)
                        }
                    }
                }
            }
        }

        onAirBinding.imgSong.setOnClickListener {
            // With no named program the first tap disables the artwork, and later taps are
            // ignored.
            if (!currentProgram?.data?.programName.isNullOrEmpty()) {
                loadDetails()
            } else {
                onAirBinding.imgSong.isEnabled = false
            }
        }
        // Same rule for the program name label.
        onAirBinding.tvProgramName.setOnClickListener {
            if (!currentProgram?.data?.programName.isNullOrEmpty()) {
                loadDetails()
            } else {
                onAirBinding.tvProgramName.isEnabled = false
            }
        }

        // Bound to the view lifecycle, so button updates stop when the view is destroyed.
        tabBarActivity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) {
            when (it.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    // Skipped while an episode is the current item, so podcast playback does not
                    // toggle the live button.
                    if (currentItem.description.mediaId != "Episode Details") {
                        onAirBinding.btStart.setIconResource(com.renlelix.common.R.drawable.exo_icon_pause)
                        onAirBinding.btStart.tag = "playing"
                    }
                }

                PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED -> {
                    if (currentItem.description.mediaId != "Episode Details") {
                        onAirBinding.btStart.setIconResource(com.renlelix.common.R.drawable.exo_icon_play)
                        onAirBinding.btStart.tag = "paused"
                    }
                }

                // Buffering is shown as playing, so a tap during buffering takes the pause path.
                PlaybackStateCompat.STATE_BUFFERING -> {
                    if (currentItem.description.mediaId != "Episode Details") {
                        onAirBinding.btStart.setIconResource(com.renlelix.common.R.drawable.exo_icon_pause)
                        onAirBinding.btStart.tag = "playing"
                    }
                }
            }
        }
    }

    private fun loadDetails() {
        // The details fragment gets an empty bundle, so it receives no program data from here.
        val bundle = Bundle()
        val programDetailsFragment = ProgramDetailsFragment()
        programDetailsFragment.arguments = bundle
        // The back button is shown before the details fragment is added over this one.
        tabBarActivity?.showBackButton()
        tabBarActivity?.addFragment(programDetailsFragment)
    }

    override fun onDestroyView() {
        // The fragment can outlive its view; these fields are cleared here, and onCreateView
        // rebuilds them when a new view is created.
        onAirBinding.unbind()
        currentProgram = null
        appSettingsDataStoreManager = null
        mainAccentColorString = null
        mainHeadingFont = null
        super.onDestroyView()
    }

}
