/*
 * Wraps the three Material Snackbar duration constants, so value can be passed wherever Snackbar
 * expects a duration.
 */
package com.renlelix.common.enums

import com.google.android.material.snackbar.Snackbar

enum class  SnackbarDuration(val value: Int) {
    INDEFINITE(Snackbar.LENGTH_INDEFINITE),
    LENGHT_SHORT(Snackbar.LENGTH_SHORT),
    LENGTH_LONG(Snackbar.LENGTH_LONG)
}
