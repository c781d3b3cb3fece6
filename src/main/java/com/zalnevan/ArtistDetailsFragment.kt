/*
 * Shows an artist's details for a song passed in as a parcelable argument: the photo, the name, a
 * biography with a clickable Last.fm credit, and either upcoming events or a no-events message.
 * newInstance stores the song under "com/data", and onCreate reads it back and asks the view model
 * to refresh by song id. onViewCreated observes the view model's artist data and renders each
 * update. The heading font comes separately, from a settings data store flow collected in
 * onCreateView. The binding exists between onCreateView and onDestroyView, and every view access
 * goes through a null-safe call on it.
 */
package com.zalnevan

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.meldeto.UpcomingEventsAdapter
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.ArtistDetailFragmentBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.models.ArtistsData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music
import com.squareup.picasso.Picasso
import com.utils.Util
import com.melleRio.ArtistDetailsViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ArtistDetailsFragment : Fragment() {

    /**
     * Created lazily the first time onCreate uses it, and scoped to this fragment through
     * ViewModelProvider(this).
     */
    private val artistDetailsViewModel: ArtistDetailsViewModel by lazy {
        ViewModelProvider(this)[ArtistDetailsViewModel::class.java]
    }
    /**
     * Nullable because it is only set while the view exists.
     */
    private var binding: ArtistDetailFragmentBinding? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Set only by the settings flow, so reading it before the first emission throws.
     */
    lateinit var mainHeadingFont: String
    /**
     * Stays null if the fragment was created without a "com/data" argument, and then no refresh is
     * requested.
     */
    var songDetails: Music? = null

    companion object {
        @JvmStatic
        fun newInstance(songData: Music): ArtistDetailsFragment {
            return ArtistDetailsFragment().apply {
                // This key must match the one read in onCreate.
                arguments = Bundle().apply { putParcelable("com/data", songData) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            songDetails = it.getParcelable("com/data")
        }

        // A null song or song id skips the refresh, so nothing is rendered and the progress bar
        // stays visible.
        songDetails?.songId?.let { artistDetailsViewModel.refreshArtistDetails(it) }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        binding = DataBindingUtil.inflate(
            inflater,
            com.embtv.WGLRStream.R.layout.artist_detail_fragment,
            container,
            false,
        )

        // collectLatest reapplies the heading font to the title on every settings emission, and
        // null emissions are ignored.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { data ->
                data?.let {
                    this@ArtistDetailsFragment.mainHeadingFont = data.generalHeadingFont
                    binding?.tvArtistTitle?.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
                }
            }
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission re-renders the whole screen from its data.
        artistDetailsViewModel.artistsLiveData.observe(viewLifecycleOwner) {
            renderData(it.data)
        }

        Util.logFirebaseEvent("view_artist_details", requireContext())

    }

    private fun renderData(data: ArtistsData) {

        // Picture
        if (data.photo != null) {
            binding?.ivArtistImage?.visibility = View.VISIBLE
            binding?.divider?.visibility = View.VISIBLE

            // For example, on a 1080-pixel-wide screen a photo URL containing "100x100" becomes
            // one containing "1080x1080", which requests a square image as wide as the display.
            // URLs without that text load unchanged.
            val screenSize: Int = Resources.getSystem().displayMetrics.widthPixels
            val artistImageUrl: String = data.photo.replace("100x100", "${screenSize}x$screenSize")

            // Skips Picasso when the photo string is empty, although the image view and divider
            // are still shown.
            if (!TextUtils.isEmpty(artistImageUrl)) {
                Picasso.get().load(artistImageUrl).into(binding?.ivArtistImage)
            }
        } else {
            binding?.ivArtistImage?.visibility = View.GONE
            binding?.divider?.visibility = View.GONE
        }

        // Title

        binding?.tvArtistTitle?.text = data.artistName

        // Description
        val artistDescription: Spanned? = Util().fromHtml(data.artistBio)
        val spannableString = SpannableStringBuilder(artistDescription)

        // Only the first occurrence of "Last.fm" gets styled.
        val lastFmStart = spannableString.indexOf("Last.fm")
        if (lastFmStart != -1) {
            // Bold covers up to 20 characters from the match and is clipped at the text end. For
            // example, a match at 50 in a 60-character bio bolds 50 to 60.
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                lastFmStart,
                minOf(lastFmStart + 20, spannableString.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only the seven characters of "Last.fm" are clickable, and a tap opens the site
            // through an ACTION_VIEW intent.
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        Log.e("click", "click")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.last.fm/"))
                        view.context.startActivity(intent)
                    }
                },
                lastFmStart,
                lastFmStart + 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding?.tvArtistDesc?.text = spannableString
        // ClickableSpan only receives taps with LinkMovementMethod set, and the transparent
        // highlight hides the tap highlight.
        binding?.tvArtistDesc?.movementMethod = LinkMovementMethod.getInstance()
        binding?.tvArtistDesc?.highlightColor = Color.TRANSPARENT


        // Events list

        if (data.events.isNotEmpty()) {
            binding?.rvEvents?.visibility = View.VISIBLE
            binding?.tvNoEvents?.visibility = View.GONE

            // Shows a vertical list with dividers, built over the artist's events.
            binding?.rvEvents?.apply {
                this.addItemDecoration(
                    DividerItemDecoration(
                        this@ArtistDetailsFragment.context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                layoutManager = LinearLayoutManager(activity)
                adapter = UpcomingEventsAdapter(data.events, requireContext())
                setHasFixedSize(true)
            }
        } else {
            binding?.rvEvents?.visibility = View.GONE
            binding?.tvNoEvents?.visibility = View.VISIBLE

            val appName = SettingsDataManager.mainData?.name
            val spannable = SpannableStringBuilder(appName)
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val spannableStringBuilder = SpannableStringBuilder()
                .append(resources.getString(com.renlelix.common.R.string.no_upcoming_events_listed))
                .append(" ")
            // Station name is appended in bold after the message
            val boldSpan = StyleSpan(Typeface.BOLD)
            // Recording the length before appending makes the bold span cover only the app name,
            // not the message.
            val boldStart = spannableStringBuilder.length
            spannableStringBuilder.append(SettingsDataManager.mainData?.name)
            spannableStringBuilder.setSpan(
                boldSpan,
                boldStart,
                spannableStringBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            binding?.tvNoEvents?.text = spannableStringBuilder
        }
        // Hidden after either branch, so the spinner disappears once any artist data has been
        // rendered.
        binding?.progressBar?.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Detaches the binding. The settings manager is dropped here and rebuilt in the next
        // onCreateView.
        binding?.unbind()
        appSettingsDataStoreManager = null
        super.onDestroyView()
    }

}
