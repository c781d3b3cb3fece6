package com.zalnevan

import com.renlelix.common.R

/**
 * A sign-out the server refused or that could not reach it: the user stays signed in (the stored
 * name and token are kept, so the settings keep their user rows) and the host says so.
 */
fun handleSignOutFailure(fragment: SettingsFragment) {
    fragment.activity?.showSnackBar(fragment.getString(R.string.sign_out_failed))
}
