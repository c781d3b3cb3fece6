/*
 * Callbacks the view model calls before it launches an email or dial intent.
 */
package com.zalnevan.ui.webview

interface WebviewEvent {
    fun openEmailApp(url: String)
    fun openPhoneApp(url: String)
}
