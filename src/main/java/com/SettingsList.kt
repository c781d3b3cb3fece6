/*
 * Builds the rows of the settings menus, each from a string resource title and a drawable icon.
 * The common list always has three rows in a fixed order. The user list has profile and sign-out
 * rows when logged in and a single sign-in row otherwise.
 */
package com

import android.content.Context
import androidx.core.content.ContextCompat
import com.renlelix.common.R
import com.renlelix.common.models.SettingsModel

public fun getListCommonSettings(context: Context): List<SettingsModel> {
    // Rows appear in the order of the add calls below.
    val settings = arrayListOf<SettingsModel>()
    settings.add(SettingsModel(
        title = context.getString(R.string.notifications_title),
        icon = ContextCompat.getDrawable(context,R.drawable.ic_bell)!!))

    settings.add(SettingsModel(
        title = context.getString(R.string.media_title),
        icon = ContextCompat.getDrawable(context,R.drawable.ic_play_circle)!!))

    settings.add(SettingsModel(
        title = context.getString(R.string.about_title),
        icon = ContextCompat.getDrawable(context,R.drawable.ic_information)!!))

    return settings
}

public fun getUserListSettings(isLoggedIn: Boolean,context: Context): List<SettingsModel> {
    val settings = arrayListOf<SettingsModel>()
    if(isLoggedIn){
        settings.add(SettingsModel(
            title = context.getString(R.string.my_profile_title),
            icon = ContextCompat.getDrawable(context,R.drawable.ic_account_circle)!!))

        settings.add(SettingsModel(
            title = context.getString(R.string.sign_out_title),
            icon = ContextCompat.getDrawable(context,R.drawable.ic_logout_variant)!!))

    }else{
        settings.add(SettingsModel(
            title = context.getString(R.string.sign_in_title),
            icon = ContextCompat.getDrawable(context,R.drawable.ic_login_variant)!!))

    }

    return settings
}
