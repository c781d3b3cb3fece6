/*
 * Shows the streaming settings screen: two switches tied to stored user preferences, a description
 * with one bold phrase, a title font read from app settings, and a button that opens the system
 * settings. onCreateView builds the binding, starts collecting app settings and preferences, and
 * wires the button. onViewCreated fills the description, logs a view event, collects the
 * preferences a second time and attaches switch listeners that write changes back through
 * dataStoreManager. The host TabBarActivity, kept from onAttach, shows its back button on resume
 * and hides it on destroy.
 */
package com.zalnevan

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.SettingsMenuAdapter
import com.embtv.WGLRStream.R
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentStreamingBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class StreamingFragment : Fragment(), SettingsMenuAdapter.ItemClickListener {

    /**
     * Assigned in onCreateView and read by every later callback and collector, so any access
     * before onCreateView throws.
     */
    internal lateinit var fragmentStreamingBinding: FragmentStreamingBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Checked with isInitialized before use, since it is set only once the app settings have been
     * read.
     */
    internal lateinit var mainHeadingFont: String
    /**
     * Null only when no activity is attached; a host of another type makes the cast in onAttach
     * throw.
     */
    private var activity: TabBarActivity? = null
    internal lateinit var dataStoreManager: UserPreferencesDataStoreManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity() as TabBarActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        val binding = DataBindingUtil.inflate<FragmentStreamingBinding>(
            inflater,
            R.layout.fragment_streaming,
            container,
            false
        )
        // Runs in the fragment's lifecycleScope, not the view's, so it keeps collecting until the
        // fragment itself is destroyed.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.collectLatest(appSettingsCollectAction(binding, this@StreamingFragment))
        }
        fragmentStreamingBinding = binding

        // mainHeadingFont is known here only when the view is created again; the first time
        // appSettingsCollectAction sets it, and the title's font, once the settings are read.
        if (::mainHeadingFont.isInitialized) {
            binding.tvTitle.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
        }

        fragmentStreamingBinding.btBatterySettings.setOnClickListener(View.OnClickListener {
            val intent = Intent(Settings.ACTION_SETTINGS)
            startActivity(intent)
        })

        dataStoreManager = UserPreferencesDataStoreManager(requireContext())
        // Tied to the view: the collection ends when the user leaves the screen.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // catch with an empty body ends this collection quietly on a store error, leaving the
            // switches as they were.
            dataStoreManager.getFromDataStore().catch { }
                .collect { preferences ->
                    // Switch states are applied on the main thread
                    withContext(Dispatchers.Main) {
                        // When a stored value differs from the switch, setting isChecked fires the
                        // listeners attached in onViewCreated, which save that same value again.
                        fragmentStreamingBinding.switch1.isChecked = preferences.restore
                        fragmentStreamingBinding.switch2.isChecked = preferences.autoplay
                    }
                }
        }

        return fragmentStreamingBinding.root
    }



    override fun onResume() {
        super.onResume()
        // Show the Back button in the activity's TabBar when fragment is in focus
        activity?.showBackButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hidden on destroy, not on pause, so the button stays visible while the fragment is
        // paused or its view is gone.
        activity?.hideBackButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = getString(com.renlelix.common.R.string.streamingDesc1)
        // Define the substring you want to highlight
        val substring = getString(com.renlelix.common.R.string.streamingDesc2)
        // Set the text with highlighted substring in the TextView
        setTextWithSpan(fragmentStreamingBinding.tvDescription, text, substring)

        Util.logFirebaseEvent("view_streaming", requireContext())

        // Unlike the collector in onCreateView, this one uses the fragment's scope and has no
        // catch.
        lifecycleScope.launch(Dispatchers.IO){
            dataStoreManager.getFromDataStore()
                .collect { preferences ->
                    // Switch states are applied on the main thread
                    withContext(Dispatchers.Main) {
                        fragmentStreamingBinding.switch1.isChecked = preferences.restore
                        fragmentStreamingBinding.switch2.isChecked = preferences.autoplay
                    }
                }
        }

        // Each toggle launches its own write on the IO dispatcher.
        fragmentStreamingBinding.switch1.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch (Dispatchers.IO){
                dataStoreManager.saveRestoreStatus(isChecked)
            }
        }

        fragmentStreamingBinding.switch2.setOnCheckedChangeListener { _, isChecked ->
            lifecycleScope.launch (Dispatchers.IO){
                if (isChecked) {
                    dataStoreManager.saveAutoPlayStatus(true)

                } else {
                    dataStoreManager.saveAutoPlayStatus(false)

                }

            }
        }
    }

    private  fun setTextWithSpan(textView: TextView, text: String, substring: String) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        val spannable = SpannableStringBuilder(text)
        // The substring must occur in the text. For example, text "Keep playing" and substring
        // "playing" give start 5 and end 12, so only "playing" is bold.
        val start = text.indexOf(substring)
        val end = start + substring.length
        // SPAN_INCLUSIVE_INCLUSIVE makes text later inserted at either edge of the phrase bold as
        // well.
        spannable.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = spannable
    }

    override fun onItemClick(label: String?, position: Int) {
        // The toast showing the clicked label is the only visible effect of this method.
        Toast.makeText(activity, label, Toast.LENGTH_SHORT).show()
        when(label){
            "My Profile" ->{

            }
            "Sign In" ->{

            }
            "Sign Out" ->{

            }
            "Notifications" ->{

            }
            "Manage Listings" ->{

            }
            "Streaming" ->{

            }
            "About" ->{

            }
        }
    }

    override fun onDestroyView() {
        // Unbinding before super.onDestroyView detaches the binding from the view being torn down.
        fragmentStreamingBinding.unbind()
        super.onDestroyView()
    }
}
