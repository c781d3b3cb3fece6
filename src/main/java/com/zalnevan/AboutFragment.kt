package com.zalnevan

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.zalnevan.ui.webview.WebViewFragment
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentAboutBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AboutFragment : Fragment() {
    private var fragmentAboutBinding: FragmentAboutBinding? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var termsOfUse: String? = null
    private var privacyStatement: String? = null
    /**
     * Set only inside the settings collector and read only after the isInitialized check below,
     * since reading it unset would throw.
     */
    lateinit var mainHeadingFont: String
    private var activity: TabBarActivity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a TabBarActivity; the field is null only when
        // getActivity() returns null.
        activity = getActivity() as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentAboutBinding = DataBindingUtil.inflate<FragmentAboutBinding>(
            inflater, R.layout.fragment_about, container, false
        ).apply {
            // This is the fragment's scope, not the view's, so collection lasts until the fragment
            // is destroyed and each new view starts another collector.
            lifecycleScope.launch {
                // collectLatest cancels handling of an older value when a newer one arrives, so
                // only the latest settings end up applied.
                appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                    appSettings = it
                    // Applies the new appSettings to the views now instead of on the next frame,
                    // before the title font is changed.
                    executePendingBindings()
                    it?.generalHeadingFont?.let { headingFont ->
                        mainHeadingFont = headingFont
                        tvTitle?.setTypeface(TextFontEnum.create(headingFont, requireContext()), Typeface.BOLD)
                    }
                }
            }
        }
        // The font is known here only when the view is created again (back from a page); the
        // first time the collector above sets it once the settings are read.
        if (::mainHeadingFont.isInitialized) {
            fragmentAboutBinding?.tvTitle?.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
        }

        fragmentAboutBinding?.imgLogo?.setOnClickListener {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", "https://www.vendor.example/")
            fragment.arguments = bundle
            activity?.addFragment(fragment)
            activity?.showBackButton()
        }
        return fragmentAboutBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val year = Calendar.getInstance()[Calendar.YEAR]
        val copyright =
            String.format(resources.getString(com.renlelix.common.R.string.copyRight), year)
        fragmentAboutBinding?.tvCopyRight?.text = copyright
        // Read once per view creation, so later changes to the shared data show only after the
        // view is rebuilt.
        termsOfUse = SettingsDataManager.mainData?.legal?.terms
        privacyStatement = SettingsDataManager.mainData?.legal?.privacy
        fragmentAboutBinding?.tvTerms?.setOnClickListener {
            // getFragment may return null, in which case nothing is pushed but the back button is
            // still shown.
            val fragment = activity?.getFragment("about", termsOfUse)
            if (fragment != null) {
                activity?.addFragment(fragment)
            }
            activity?.showBackButton()
        }
        fragmentAboutBinding?.tvPrivacy?.setOnClickListener {
            val fragment = activity?.getFragment("about", privacyStatement)
            if (fragment != null) {
                activity?.addFragment(fragment)
            }
            activity?.showBackButton()
        }
        Util.logFirebaseEvent("view_about", requireContext())
    }

    private fun setTextWithSpan(textView: TextView, text: String, spanText: String) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        val spannableString = SpannableStringBuilder(text)
        val startIndex = text.indexOf(spanText)
        spannableString.setSpan(
            boldSpan,
            startIndex,
            startIndex + spanText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        textView.text = spannableString
    }

    override fun onDestroyView() {
        // Undoes the showBackButton calls made by the logo and link clicks.
        activity?.hideBackButton()
        fragmentAboutBinding?.unbind()
        super.onDestroyView()
    }
}
