package com.extensions

import android.content.Context
import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus

/** The message to show for a failed request, or null when it succeeded. */
fun getErrorMessage(status: ResultStatus, context: Context): String? = when (status) {
    ResultStatus.Success -> null
    ResultStatus.NetworkException -> context.getString(R.string.error_network)
    ResultStatus.NotFoudResult -> context.getString(R.string.error_not_found)
    ResultStatus.RequestException -> context.getString(R.string.error_request)
    else -> context.getString(R.string.error_general)
}
