/*
 * Opens the email or phone app for a URL. It first notifies webviewEvent, then starts a SENDTO or
 * DIAL intent with the parsed URL as its data.
 */
package com.zalnevan.ui.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class WebviewViewModel @Inject constructor(
        val context: Context,
        val webviewEvent: WebviewEvent,

        ) : ViewModel() {

    fun openEmailApp(url: String) {
        webviewEvent.openEmailApp(url = url)
        // If no app handles the intent, startActivity throws ActivityNotFoundException, and that
        // exception reaches the caller.
        Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse(url)
            context.startActivity(this)
        }
    }

    fun openPhoneApp(url: String) {
        webviewEvent.openPhoneApp(url = url)
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(url)
            context.startActivity(this)
        }
    }

}
