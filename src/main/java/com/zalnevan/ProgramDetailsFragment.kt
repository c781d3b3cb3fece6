/*
 * Shows the details of the program that is live now, styles itself from the stored app settings,
 * and gives a play/pause button for the first configured player. onCreateView inflates the binding
 * and starts collecting settings. onViewCreated creates the analytics bundle, requests the live
 * program, wires the button and logs a view event chosen by the current item's media id. The
 * response stores currentProgram and then fills the views. The button's state lives in its tag,
 * "playing" or "paused". togglePlayer writes the tag on clicks, and togglePlayerButtons writes it
 * from the playback state observed in onResume.
 */
package com.zalnevan

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.tordavex.ServiceBuilder
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.databinding.FragmentOnAirDetailsBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.squareup.picasso.Picasso
import com.utils.Util
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgramDetailsFragment : Fragment() {
    /**
     * Holds a non-null response body once one has arrived, and is null until then.
     */
    private var currentProgram: ProgramData? = null
    /**
     * These lateinit fields are assigned only inside the settings collector, so reading them
     * before the first matching emission throws UninitializedPropertyAccessException.
     */
    internal lateinit var mainHeadingFont: String
    internal lateinit var mainBodyFont: String
    internal lateinit var mainAccentColor: String

    internal var textColor = "";
    /**
     * Created in onViewCreated and reused by every click, so each event overwrites the same
     * "item_id" key.
     */
    private lateinit var bundle : Bundle

    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var activity: TabBarActivity? = null
    private lateinit var fragmentOnAirDetailsBinding: FragmentOnAirDetailsBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a TabBarActivity, since the cast throws for any other non-null activity
        // type.
        activity =  getActivity() as TabBarActivity?;
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // get settings from data store
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        // attachToRoot is false because the fragment returns the root itself.
        val binding = DataBindingUtil.inflate<FragmentOnAirDetailsBinding>(inflater, R.layout.fragment_on_air_details, container, false)
        // Each settings emission updates the binding colors and these fields, then applies the
        // fonts, the accent and the tint from them, while the view lives. Until the settings are
        // stored every colour reads "", and the view keeps its own.
        viewLifecycleOwner.lifecycleScope.launch {
            // The filter drops emissions whose accent colour is empty, and collectLatest abandons
            // an older emission's work when a newer one arrives.
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.filter { it.generalAccentColor.isNotEmpty() }?.collectLatest {
                binding.mainBackgroundColor = Color.parseColor(it.generalContentBackgroundColor)
                binding.mainTextColor =Color.parseColor(it.generalDefaultTextColor)
                mainAccentColor = it.generalAccentColor
                mainHeadingFont = it.generalHeadingFont
                mainBodyFont = it.generalBodyFont
                textColor = it.generalDefaultTextColor

                binding.tvSongTitle.setTypeface(
                    TextFontEnum.create(mainHeadingFont,requireContext())
                    , Typeface.BOLD
                )
                binding.tvTime.setTypeface(
                    TextFontEnum.create(mainBodyFont,requireContext())
                )
                binding.btStart.setBackgroundColor(Color.parseColor(mainAccentColor))
                binding.imgClock.setColorFilter(Color.parseColor(textColor))
                binding.imgPodcast.setColorFilter(Color.parseColor(textColor))
            }
        }

        // Kept in a field so the callbacks, click handlers and playback observer can reach the
        // views after this method returns.
        fragmentOnAirDetailsBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.showBackButton()
        bundle = Bundle()

        // The request is asynchronous, so the views are filled only later, from onResponse.
        callAPI()


        fragmentOnAirDetailsBinding.btStart.setOnClickListener {
            togglePlayer()
        }


        // "Radio Details" logs view_stream_details, "Episode Details" logs view_podcast_details,
        // and any other id logs nothing.
        if (currentItem.description.mediaId != null) {
            when (currentItem.description.mediaId) {
                "Radio Details" -> {
                    Util.logFirebaseEvent("view_stream_details",requireContext())
                }
                "Episode Details" -> {
                    Util.logFirebaseEvent("view_podcast_details",requireContext())

                }
            }
        }




    }

    /**
     * Any tag other than "playing", including the initial null, takes the play branch. Playback
     * always starts the first player under "Radio Details", whatever the current item is.
     */
    private fun togglePlayer() {
        if (fragmentOnAirDetailsBinding.btStart.tag ==  "playing") {
            if (currentItem.description.mediaId != null) {
                when (currentItem.description.mediaId) {
                    "Radio Details" -> {
                        bundle.putString("item_id", "button")
                        Util.logFirebaseEvent("stream_pause",requireContext(),bundle)

                    }
                    "Episode Details" -> {
                        bundle.putString("item_id", "button")
                        Util.logFirebaseEvent("program_pause",requireContext(),bundle)


                    }
                }
            }
            // With no media service the pause call is skipped, but the tag still turns to
            // "paused".
            mediaService?.playerHolder?.pausePlaying()
            fragmentOnAirDetailsBinding.btStart.setTag("paused")
        } else {
            if (currentItem.description.mediaId != null) {
                when (currentItem.description.mediaId) {
                    "Radio Details" -> {
                        bundle.putString("item_id", "button")
                        Util.logFirebaseEvent("stream_play",requireContext(),bundle)

                    }
                    "Episode Details" -> {
                        bundle.putString("item_id", "button")
                        Util.logFirebaseEvent("podcast_play",requireContext(),bundle)

                    }
                }
            }

            // A null mainData or an empty or null player list skips playback and leaves the tag
            // unchanged.
            val firstPlayer = SettingsDataManager.mainData?.players?.firstOrNull()
            firstPlayer?.let { station ->
                activity?.playByMediaId("Radio Details", station)
                fragmentOnAirDetailsBinding.btStart.setTag("playing")
            }
        }
    }

    private fun callAPI() {
        // A null id is turned into the text "null" by toString before it is sent.
        val id =  SettingsDataManager.mainData?.id
        val apiService = ServiceBuilder.buildService(APIInterface::class.java, 0)
        // Retrofit on Android runs these callbacks on the main thread, so they can touch the views
        // directly.
        apiService.getLiveNow(id.toString()).enqueue(object : Callback<ProgramData> {
            override fun onResponse(call: Call<ProgramData>, response: Response<ProgramData>) {
                val program = response.body()
                // A response with no body, such as one with an error status, is ignored without
                // telling the user.
                if (program != null) {
                    currentProgram = program
                    updateProgramData()
                }
            }

            override fun onFailure(call: Call<ProgramData>, t: Throwable) {
                // The failure message is shown as-is in a short toast.
                Toast.makeText(activity, "${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * The image stays visible only for a non-empty programButton, which Picasso loads as the image
     * source. The time line joins start and end, so 10:00 and 12:00 show "10:00 - 12:00", and a
     * missing value shows as "null". Any exception is logged and the remaining fields stay as they
     * were.
     */
    private fun updateProgramData() {
        try {
            if (currentProgram?.data?.programButton != null && currentProgram?.data?.programButton?.isNotEmpty() == true) {
                fragmentOnAirDetailsBinding.imgSong.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(currentProgram?.data?.programButton)) {
                    Picasso.get()
                        .load(currentProgram?.data?.programButton)
                        .into(fragmentOnAirDetailsBinding.imgSong)
                }

            } else {
                fragmentOnAirDetailsBinding.imgSong.visibility = View.GONE
            }
            fragmentOnAirDetailsBinding.tvSongTitle.text = currentProgram?.data?.programName
            fragmentOnAirDetailsBinding.tvTime.text =
                "${currentProgram?.data?.startTime} - ${currentProgram?.data?.endTime}"
            fragmentOnAirDetailsBinding.tvDescription.text = Html.fromHtml(currentProgram?.data?.description)



        } catch (e: Exception) {
            Log.e("Crash======> ", e.toString())

        }
    }



    /**
     * Sets the icon and the tag together, so the next click in togglePlayer agrees with the icon
     * on screen.
     */
    private fun togglePlayerButtons(play: Boolean) {
        if (!play) {
            fragmentOnAirDetailsBinding.btStart.icon = ContextCompat.getDrawable(
                requireActivity(),
                com.renlelix.common.R.drawable.exo_icon_play
            )
            fragmentOnAirDetailsBinding.btStart.setTag("paused")
        } else {
            fragmentOnAirDetailsBinding.btStart.icon = ContextCompat.getDrawable(
                requireActivity(),
                com.renlelix.common.R.drawable.exo_icon_pause
            )
            fragmentOnAirDetailsBinding.btStart.setTag("playing")
        }
    }


    override fun onResume() {
        // Stopped or paused shows the play icon. Playing shows the pause icon unless the current
        // item is "Episode Details". Every other state leaves the button alone. Binding the
        // observer to viewLifecycleOwner stops updates once the view is destroyed.
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner, Observer {
            Log.e("TAG", "onResume: "+ it.state )

            when(it.state){
                PlaybackStateCompat.STATE_STOPPED,
                PlaybackStateCompat.STATE_PAUSED -> {
                    togglePlayerButtons(false)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    if (currentItem.description.mediaId!= "Episode Details"){
                        togglePlayerButtons(true)
                    }
                }
            }
        })

        super.onResume()
    }

    override fun onDestroyView() {
        // Releases the binding before the view is torn down.
        fragmentOnAirDetailsBinding.unbind()
        super.onDestroyView()
    }
}
