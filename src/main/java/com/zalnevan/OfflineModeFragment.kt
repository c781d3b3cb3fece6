/*
 * Shows an offline message whose font comes from the stored app settings, with a reload button
 * that restarts the host activity once a connection is back. onCreateView creates the settings
 * stores, inflates the binding, starts collecting settings to restyle the message, and wires the
 * reload click. onDestroyView unbinds.
 */
package com.zalnevan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentOfflineModeBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util
import kotlinx.coroutines.launch

class OfflineModeFragment : Fragment() {
    var fragmentOfflineBinding: FragmentOfflineModeBinding? = null
    private var activity: TabBarActivity? = null
    var mainGeneralFont = ""
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var dataStoreManager: UserPreferencesDataStoreManager? = null

    override fun onAttach(context: Context) {
        // getActivity() is read before super.onAttach. A host that is not a TabBarActivity throws
        // on this cast.
        activity = getActivity() as TabBarActivity?
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        dataStoreManager = UserPreferencesDataStoreManager(requireContext())

        // Inflate the layout for this fragment
        fragmentOfflineBinding =
            DataBindingUtil.inflate<FragmentOfflineModeBinding>(
                inflater,
                R.layout.fragment_offline_mode,
                container,
                false
            )?.apply {
                // This is the fragment's lifecycleScope, so collection runs for the fragment's
                // lifecycle and re-sets tvOffline's typeface on every settings emission.
                lifecycleScope.launch {
                    appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collect { settings ->
                        mainGeneralFont = settings?.generalBodyFont.toString()

                        tvOffline.typeface =
                            TextFontEnum.create(mainGeneralFont, requireContext())
                    }
                }
            }
        // This applies a font at once, before any emission. mainGeneralFont is empty on first
        // creation and keeps the last emitted font when the view is recreated.
        fragmentOfflineBinding?.tvOffline?.typeface =
            TextFontEnum.create(mainGeneralFont, requireContext())
        fragmentOfflineBinding?.tvReloadApp?.setOnClickListener {
            // A reload happens only when Util.isConnected is true. Otherwise a short toast appears
            // and the screen stays.
            if (Util.isConnected(requireContext())) {
                reloadApp()
            } else {
                Toast.makeText(
                    requireContext(),
                    "Connecting...",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        Util.logFirebaseEvent("view_offline_activity", requireContext())
        return fragmentOfflineBinding?.root
    }

    private fun reloadApp() {
        // Relaunches the host's own intent and finishes the old instance. The zero transition
        // makes the swap show no animation.
        startActivity(activity?.intent)
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
    }

    override fun onDestroyView() {
        fragmentOfflineBinding?.unbind()
        super.onDestroyView()
    }
}
