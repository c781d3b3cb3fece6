/*
 * Shows a fullscreen launch screen that loads remote settings, rebuilds the cached navigation menu
 * and then opens the next screen. When the device is offline, the tab bar opens straight away.
 * When online, setUpAPIData loads main data, checks the stored account id, starts the menu rebuild
 * and saves a logo. App settings are fetched next. Only when both report Success does
 * mainStartupWork run; otherwise the code waits for navbarMenuJob and opens the tab bar. Every
 * screen it opens receives the push notification id and url extras it was started with.
 */
package com.welnonex

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritix.AppSettingsRepository
import com.ixritix.NavbarMenuRepository
import com.renlelix.common.SessionGenerator
import com.renlelix.common.currentPlayerId
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.databinding.ActivityMainBinding
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.NavDraw
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.CurrentSongRepository
import com.renlelix.common.roommodels.NavbarMenu
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Icon

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : AppCompatActivity() {
    /**
     * Null until the database coroutine in onCreate assigns it; every use goes through a safe
     * call, so those calls do nothing while it is null.
     */
    var navbarMenuRepository: NavbarMenuRepository? = null
    private var currentSongRepository: CurrentSongRepository? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var bundle: Bundle? = null
    /**
     * Stays 0 when the launching intent carries no "notificationId" extra.
     */
    private var pushNotificationId: Int = 0
    private var activityMainBinding: ActivityMainBinding? = null
    /**
     * Empty when the launching intent has no "url" extra; passed on unchanged to the next
     * activity.
     */
    private var url: String = ""
    var userPreferencesDataStoreManager: UserPreferencesDataStoreManager? = null
    /**
     * Only its localIcon is used, as the icon of the Settings row that setupNavbarMenu appends.
     */
    var settingsIcon: Icon = Icon("Settings", "", "", com.renlelix.common.R.drawable.ic_cog)
    /**
     * Set by setupNavbarMenu; the failure paths in onCreate join it so the tab bar never opens
     * while the menu table is still being rewritten.
     */
    var navbarMenuJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN)

        userPreferencesDataStoreManager = UserPreferencesDataStoreManager(this@SplashScreenActivity)

        activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        lifecycleScope.launch(Dispatchers.Main) {
            val renlelixDatabase = RenlelixDatabase.getDatabase(this@SplashScreenActivity, lifecycleScope)

            navbarMenuRepository =
                NavbarMenuRepository.getInstance(renlelixDatabase, this@SplashScreenActivity)

            currentSongRepository = CurrentSongRepository.getInstance(renlelixDatabase)
        }

        pushNotificationId = intent.getIntExtra("notificationId", 0)
        url = intent.getStringExtra("url") ?: ""

        // When offline, no network work is attempted and the activity returns before analytics,
        // ads and the session id are set up.
        if (!Util.isConnected(this@SplashScreenActivity)) {
            val intent = Intent(this@SplashScreenActivity, TabBarActivity::class.java)
            intent.putExtra("notificationId", pushNotificationId)
            intent.putExtra("url", url)
            startActivity(intent)
            return
        }

        // Both the main data and the app settings must report Success before mainStartupWork runs.
        // On any other status the tab bar opens with what is stored (once a menu rebuild of cached
        // main data is done), as it does offline.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = setUpAPIData()

            if (result != ResultStatus.Success) {
                withContext(Dispatchers.Main) { navbarMenuJob?.join(); showTabBarActivity() }
                return@launch
            }

            val appSettingsRepository = AppSettingsRepository(this@SplashScreenActivity)
            val appSettingsData = appSettingsRepository.getAppSettings()

            if (appSettingsData != ResultStatus.Success) {
                withContext(Dispatchers.Main) { navbarMenuJob?.join(); showTabBarActivity() }
                return@launch
            }

            withContext(Dispatchers.Main) {
                mainStartupWork(this@SplashScreenActivity)
            }
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        MobileAds.initialize(this)

        // The start time is stored as the Calendar's Date.toString() text.
        bundle = Bundle().apply {
            putString("start_date", Calendar.getInstance().time.toString())
        }

        bundle?.run { Util.logFirebaseEvent("app_started", this@SplashScreenActivity, this) }

        Util.logFirebaseEvent("view_main_activity", this@SplashScreenActivity)
        // A new session id is written on every creation of this activity, replacing the previous
        // one.
        PrefsHelper.write("session_id", SessionGenerator.generateSessionId())
    }

    /**
     * Runs on the main dispatcher in its own scope and waits for the result. The returned status
     * is always the one from getMainData, and logo saving never changes it. For example, if the
     * app bar logo fails to save and the main data has no logo, the original status is still
     * returned.
     */
    suspend fun setUpAPIData(): ResultStatus {
        return CoroutineScope(Dispatchers.Main).async {
            val status = SettingsDataManager.getMainData(this@SplashScreenActivity)

            validateCurrentAccountId()

            SettingsDataManager.getMainData()?.appSettings?.navDraw?.run {
                setupNavbarMenu(this)
            }

            // With no players, firstOrNull() gives null and Kotlin's toString() on null posts the
            // text "null".
            currentPlayerId.postValue(SettingsDataManager.getMainData()?.players?.firstOrNull()?.id.toString())

            if (SettingsDataManager.getAppData()?.appBarBarLogo.isNullOrEmpty())
                return@async status

            val logoSaveResult = saveAppbarLogo(SettingsDataManager.getAppData()?.appBarBarLogo.toString())

            if (logoSaveResult == ResultStatus.Success) {
                return@async status
            }

            // Fall back to the main logo when the app bar logo could not be saved
            saveAppbarLogo(
                SettingsDataManager.getMainData()?.logo ?: return@async status
            )

            status
        }.await()
    }

    /**
     * The inner CoroutineScope is not the lifecycle scope, so launchNextView is not cancelled when
     * the activity is destroyed.
     */
    suspend fun showNextView() {
        lifecycleScope.launch(Dispatchers.Main) {
            CoroutineScope(Dispatchers.Main).launch {
                launchNextView(this@SplashScreenActivity)
            }
        }
    }

    /**
     * Calls finish after starting the promo screen, so this activity does not stay on the back
     * stack.
     */
    fun showSplashImage() {
        val intent = Intent(this@SplashScreenActivity, PromoScreenActivity::class.java)

        intent.putExtra("notificationId", pushNotificationId)
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
    }

    fun showTabBarActivity() {
        val intent = Intent(this@SplashScreenActivity, TabBarActivity::class.java)
        intent.putExtra("notificationId", pushNotificationId)
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
    }

    /**
     * Clears the stored menu, then runs navbarItemWork for each entry one at a time, because each
     * async is awaited before the next starts. The Settings row is placed one past the highest
     * order seen. For orders 0, 3 and 1 it gets order 4; for an empty list it gets 0.
     */
    fun setupNavbarMenu(list: List<NavDraw>) {
        navbarMenuJob = lifecycleScope.launch(Dispatchers.IO) {
            navbarMenuRepository?.deleteMenuItems()

            var itemOrder = -1

            for (navDrawItem in list) {
                val result = async {
                    navbarItemWork(this@SplashScreenActivity, navDrawItem)
                }.await()

                result?.name?.equals(ResultStatus.Success)

                if (navDrawItem.order > itemOrder) {
                    itemOrder = navDrawItem.order
                }
            }

            val navbarMenu = NavbarMenu(
                0,
                itemOrder + 1,
                "Settings",
                "settings",
                "",
                "",
                settingsIcon.localIcon
            )

            // Uses equality against the whole row, so an existing equal Settings row is not
            // duplicated. If the repository or its list is null, the comparison is not false and
            // nothing is inserted.
            if (navbarMenuRepository?.listOfMenuItems?.contains(navbarMenu) == false) {
                navbarMenuRepository?.insertMenuItem(navbarMenu)
            }
        }
    }

    /**
     * Any outcome other than Success, including a null result when the repository is unset, is
     * reported as GeneralException.
     */
    suspend fun saveAppbarLogo(url: String): ResultStatus {
        return CoroutineScope(Dispatchers.IO).async {
            val saveResult = navbarMenuRepository?.saveAppbarLogo(url, this@SplashScreenActivity)

            return@async if (saveResult == ResultStatus.Success) {
                ResultStatus.Success
            } else {
                ResultStatus.GeneralException
            }
        }.await()
    }

    /**
     * Returns at once, because the work is launched in lifecycleScope and only runs while the
     * activity is at least started. It handles each value the preferences store emits.
     */
    suspend fun validateCurrentAccountId() {
        lifecycleScope.launchWhenStarted {
            userPreferencesDataStoreManager?.getFromDataStore()?.collectLatest {

                // The saved stream is cleared on every emission, whether or not the account id
                // matches.
                PrefsHelper.write("saved_stream", "")

                // An empty or different stored id wipes the store and the PrefsHelper data, then
                // saves the id from the string resource. Because collection uses collectLatest, a
                // newer emission cancels the ten-second delay.
                if (it.currentAccountId.isNullOrEmpty() || it.currentAccountId != getString(R.string.AccountID)) {
                    userPreferencesDataStoreManager?.deleteDataStore()
                    userPreferencesDataStoreManager?.saveCurrentAccountId(getString(R.string.AccountID))
                    PrefsHelper.delete()
                    delay(10000)
                }
            }
        }
    }

    /**
     * Drops the repository and store references, empties the analytics bundle and releases the
     * data binding before the activity is torn down.
     */
    override fun onDestroy() {
        currentSongRepository = null
        navbarMenuRepository = null
        userPreferencesDataStoreManager = null

        bundle?.clear()

        activityMainBinding?.unbind()

        super.onDestroy()
    }
}
