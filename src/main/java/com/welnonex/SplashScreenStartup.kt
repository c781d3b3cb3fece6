package com.welnonex

import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.NavDraw
import kotlinx.coroutines.flow.first

/**
 * Runs once the main data and the app settings are in: waits until the nav menu is rebuilt (the
 * tab bar reads it once when it opens), then opens the next screen.
 */
suspend fun mainStartupWork(activity: SplashScreenActivity) {
    activity.navbarMenuJob?.join()
    activity.showNextView()
}

/**
 * The promo screen comes first when the stored settings have a promo image; otherwise the tab bar.
 */
suspend fun launchNextView(activity: SplashScreenActivity) {
    val promoScreen = AppSettingsDataStoreManager(activity).getPromoScreenFromDataStore().first()
    if (promoScreen.image.isNotEmpty()) {
        activity.showSplashImage()
    } else {
        activity.showTabBarActivity()
    }
}

/**
 * Stores one menu item with its downloaded icon; null while the repository is not set yet.
 */
suspend fun navbarItemWork(activity: SplashScreenActivity, navDraw: NavDraw): ResultStatus? {
    return activity.navbarMenuRepository?.downloadImage(navDraw)
}
