/*
 * Shows the app's settings screen: an account list, shown only when member sign-up is enabled,
 * above a list of common pages, each opening a fragment through the hosting TabBarActivity.
 * onCreateView starts coroutines that read app settings from a data store and apply the background
 * colour, fonts and text colour. onViewCreated then calls processData, which reads the saved user
 * name and access token and builds both adapters. Row clicks come back through the two adapters'
 * listener methods, which navigate, tag and reload the banner ad, and redraw both lists. A
 * successful sign-out reruns processData so the account list shows the signed-out options.
 */
package com.zalnevan

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.SettingsMenuAdapter
import com.meldeto.UserSettingsMenuAdapter
import com.getListCommonSettings
import com.getUserListSettings
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.databinding.FragmentSettingsBinding
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.SignUpStatusEnum
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.models.SettingsModel
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import com.PlayerApp
import com.zalnevan.ui.webview.WebViewFragment

class SettingsFragment : Fragment(), SettingsMenuAdapter.ItemClickListener, UserSettingsMenuAdapter.ItemClickListener {

    /**
     * Set in onAttach and mostly reached with ?., so those calls are skipped while the fragment
     * has no activity.
     */
    internal var activity: TabBarActivity? = null

    var fragmentSettingsBinding: FragmentSettingsBinding? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var userName: String? = null
    private var accessToken:String? = null
    private lateinit var mainHeadingFont:String

    private var settingsUser : List<SettingsModel> = ArrayList()
    private var listCommonOptions : List<SettingsModel> = ArrayList()
    private var adapterCommon : SettingsMenuAdapter? = null
    private var adapterUser :UserSettingsMenuAdapter? = null
    /**
     * One builder is shared by all clicks. Each navigation branch adds a ScreenName targeting key
     * to it, and both click handlers build a request from it to reload the activity's banner ad.
     */
    private val newRequest = AdManagerAdRequest.Builder()
    var textColor: String = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a TabBarActivity, while a null
        // activity passes through as null.
        this.activity = getActivity() as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created per view and set to null again in onDestroyView.
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        val binding = FragmentSettingsBinding.inflate(inflater)

        // Restyles the background and title on each settings emission that passes the filter, not
        // only the first, until the flow ends or the lifecycle scope is cancelled.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                // Until the settings are stored every value reads "", which parses as no colour.
                ?.filter { it.generalContentBackgroundColor.isNotEmpty() }
                ?.collectLatest {
                    binding.settingsBackgroundColor = Color.parseColor(it.generalContentBackgroundColor)
                    mainHeadingFont = it.generalHeadingFont
                    textColor = it.generalDefaultTextColor
                    // The title takes the heading font and text colour once they are read.
                    fragmentSettingsBinding?.tvTitle?.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
                    fragmentSettingsBinding?.tvTitle?.setTextColor(Color.parseColor(textColor))
                }
        }
        // The title updates in the collectors go through this field, so while it is still null the
        // ?. calls skip them.
        fragmentSettingsBinding = binding


            // A second collector over the same settings sets the title typeface from
            // menuSettingsFont, without bold. Both collectors write the title's typeface, so
            // whichever runs last decides how it looks.
            lifecycleScope.launch {
                    appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                        // The catch is inside the collect block, so a font that fails to load is
                        // printed and the collection keeps running for later emissions.
                        try {
                            fragmentSettingsBinding?.tvTitle?.typeface = TextFontEnum.create(it.menuSettingsFont, requireContext())

                        } catch (e: Exception) {
                            e.printStackTrace()
                            System.out.print(Unit)
                        }
                    }
            }

        return fragmentSettingsBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because processData writes into the bound views
        // and attaches adapters.
        processData()
        Util.logFirebaseEvent("view_settings", requireContext())
    }

    @SuppressLint("UseRequireInsteadOfGet")
    internal fun processData() {
        // Only the first character is title-cased, in the default locale: "alice" becomes "Alice",
        // while an already capitalised, null or empty name is kept as it is.
        var userName = activity?.let { Util.getUserName(it) }
        userName = if (!userName.isNullOrEmpty()) {
            userName.replaceFirstChar {
                if (it.isLowerCase()) {
                    it.titlecase(Locale.getDefault())
                } else {
                    it.toString()
                }
            }
        } else {
            userName
        }
        this.userName = userName

        accessToken = activity?.let { Util.getAccessToken(it) }

        // Counts as signed in only when both the user name and the access token are non-blank. If
        // either is missing, the signed-out options are shown.
        val isUserActive = !userName.isNullOrBlank() && !accessToken.isNullOrBlank()

        listCommonOptions = ArrayList()
        settingsUser.toMutableList().clear()

        // False when appData or featuresMemberSignup is null, because the == true check turns null
        // into false.
        val signUpEnabled =
            SettingsDataManager.appData?.featuresMemberSignup?.equals(SignUpStatusEnum.ENABLED.value) == true

        if (signUpEnabled) {
            if (isUserActive) {
                fragmentSettingsBinding?.tvUserName?.visibility = View.VISIBLE
                fragmentSettingsBinding?.tvUserName?.text = userName
            } else {
                fragmentSettingsBinding?.tvUserName?.visibility = View.GONE
            }
            fragmentSettingsBinding?.listUserOptions?.layoutManager = LinearLayoutManager(activity)
            // The user rows depend on isUserActive, so this adapter is rebuilt on every call to
            // match the current sign-in state.
            adapterUser = UserSettingsMenuAdapter(requireContext(), getUserListSettings(isUserActive,context = requireContext()),this)
            fragmentSettingsBinding?.listUserOptions?.adapter = adapterUser
            fragmentSettingsBinding?.listUserOptions?.visibility= View.VISIBLE
            fragmentSettingsBinding?.line?.visibility = View.VISIBLE
        } else if (SettingsDataManager.appData?.featuresMemberSignup?.equals(SignUpStatusEnum.DISABLED.value) == true) {
            fragmentSettingsBinding?.listUserOptions?.visibility= View.GONE
            fragmentSettingsBinding?.line?.visibility = View.GONE

        }
        fragmentSettingsBinding?.listCommonOptions?.layoutManager = LinearLayoutManager(activity)
        // With no activity the adapter is null, so the common list shows no rows.
        adapterCommon = activity?.let { SettingsMenuAdapter(it, getListCommonSettings(requireContext()),this) }
        fragmentSettingsBinding?.listCommonOptions?.adapter = adapterCommon
    }

    override fun onResume() {
        super.onResume()

    }

    private fun loadSignIn() {
        val fragment: Fragment = SignInFragment()
        activity?.showBackButton()
        activity?.addFragment(fragment)
    }

    override fun onItemClick(label: String?, position: Int) {
        // Labels are compared with localised string resources. A label that matches none skips
        // navigation but still reaches the ad reload below.
        when (label) {
            getContext()?.getString(R.string.notifications_title) -> {
                val fragment: Fragment = NotificationsFragment()
                activity?.showBackButton()
                activity?.addFragment(fragment)
                Util.logFirebaseEvent("view_notifications_page", requireContext())
                newRequest.addCustomTargeting("ScreenName", "app://$label")

            }

            getContext()?.getString(R.string.media_title) -> {
                val fragment: Fragment = StreamingFragment()
                activity?.showBackButton()
                activity?.addFragment(fragment)
                newRequest.addCustomTargeting("ScreenName", "app://$label")
            }

            getContext()?.getString(R.string.about_title) -> {
                val fragment: Fragment = AboutFragment()
                activity?.showBackButton()
                activity?.addFragment(fragment)
                Util.logFirebaseEvent("view_about_page", requireContext())
                newRequest.addCustomTargeting("ScreenName", "app://$label")
            }
        }

        // Runs for every click, matched or not, using whatever targeting the shared builder holds.
        // The user list's currentPosition is then reset to -1 and both lists are redrawn.
        activity?.mAdView?.loadAd(newRequest.build())
        adapterUser?.currentPosition = -1
        adapterUser?.notifyDataSetChanged()
        adapterCommon?.notifyDataSetChanged()
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onItemUserClick(label: String, position: Int) {

         when (label) {
            getContext()?.getString(R.string.sign_in_title) -> {
                loadSignIn()
                newRequest.addCustomTargeting("ScreenName", "app://$label")
            }
             "Manage Listings" -> {
                 // Matched on fixed English text rather than a resource. Returning here skips the
                 // ad reload and the list redraw at the end of the method.
                 return
             }

            getContext()?.getString(R.string.my_profile_title) -> {
                // Built from the configured website name. getFragment may return null, and then
                // nothing is shown.
                val mProfileUrl =  "https://${SettingsDataManager.mainData?.websiteName}/settings"
                activity?.run {
                    val fragment = this.getFragment("page", mProfileUrl, getContext()?.getString(R.string.my_profile_title) ?: "")
                    if (fragment != null) {
                        activity?.showBackButton()
                        activity?.addFragment(fragment)
                    }
                }
                Util.logFirebaseEvent("view_my_profile", requireContext())
                newRequest.addCustomTargeting("ScreenName", "app://$label")
            }
            getContext()?.getString(R.string.sign_out_title) -> {
                  // Sign-out runs on the IO dispatcher. launch returns at once, so the ad reload
                  // and list redraw below happen before the result is known.
                  lifecycleScope.launch(Dispatchers.IO) {
                      // A null result, from a missing activity or view model, ends the coroutine
                      // with no UI change.
                      val result = activity?.tabBarViewModel?.signOut()
                      if (result != null) {
                          when (result) {
                              ResultStatus.Success -> {
                                  // The success steps switch to the main thread for UI work. In
                                  // order, they open the logout page, call Util.logout, rebuild
                                  // the lists through processData, log the event, reset the tab
                                  // options and clear the web view cookies.
                                  withContext(Dispatchers.Main) {
                                      val webViewFragment = WebViewFragment()
                                      val bundle = Bundle()
                                      bundle.putString("url",  "https://${getString(com.embtv.WGLRStream.R.string.AccountID)}.cms.station-platform.example/logout")
                                      webViewFragment.arguments = bundle
                                      activity?.replaceFragment(webViewFragment)
                                      activity?.let { activity ->  Util.logout(context = activity) }
                                      processData()
                                      Util.logFirebaseEvent("view_user_signed_out", requireContext())
                                      activity?.resetOptions()

                                      PlayerApp.appInstance.webViewFragment?.clearCookies(requireContext())

                                  }
                              }
                              else -> {
                                  withContext(Dispatchers.Main) {
                                      // Any status other than Success is handed to
                                      // handleSignOutFailure on the main thread.
                                      handleSignOutFailure(this@SettingsFragment)
                                  }

                              }
                          }
                      }
                  }
            }
        }

        activity?.mAdView?.loadAd(newRequest.build())
        // Mirrors onItemClick, except that here the common list's selected position is reset to -1
        // before both lists are redrawn.
        adapterCommon?.setCurrentPosition(-1)
        adapterCommon?.notifyDataSetChanged()
        adapterUser?.notifyDataSetChanged()

    }

    override fun onDestroyView() {
        appSettingsDataStoreManager = null
        // The user rows are recycled, which ends their settings collectors with the view.
        fragmentSettingsBinding?.listUserOptions?.adapter = null

        fragmentSettingsBinding?.unbind()
        super.onDestroyView()

    }
}
