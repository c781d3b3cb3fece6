/*
 * Hosts a WebView that loads the url argument once, with JavaScript and DOM storage on, and routes
 * each link the page follows through openLink before the WebView may load it. The host
 * TabBarActivity is captured in onAttach and shows a progress dialog from page start to page
 * finish. The fragment also registers itself in PlayerApp so app-wide code can reach it, and
 * onDestroyView undoes that registration, hides the dialog and destroys the WebView.
 */
package com.zalnevan.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.PlayerApp
import com.embtv.WGLRStream.R
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity

/**
 * Shows the web page given in the "url" argument (a nav item of type page, a legal page, a link).
 * Inside the page, mailto: and tel: links open the mail and phone apps, and a link to one of the
 * station's streams plays that station (startSpecificStream); other links load in place.
 */
class WebViewFragment : Fragment(), WebviewEvent {

    var tabBarActivity: TabBarActivity? = null
    var webView: WebView? = null
    private var webviewViewModel: WebviewViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host is not a TabBarActivity; then the progress dialog calls are skipped
        // and playRadioPreroll returns without playing.
        tabBarActivity = context as? TabBarActivity
        // The view model is built on each attach with this fragment, which implements
        // WebviewEvent.
        webviewViewModel = WebviewViewModel(context, this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        // A missing argument becomes an empty string, and the check before loadUrl then leaves the
        // page blank.
        val url = arguments?.getString("url") ?: ""
        // The sign-out clears this fragment's cookies through PlayerApp.
        PlayerApp.appInstance.webViewFragment = this
        PlayerApp.appInstance.webViewUrl = url

        webView = view.findViewById<WebView>(R.id.webView)!!.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // Returning true stops the WebView from loading the link itself.
                    return openLink(request.url.toString())
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    tabBarActivity?.showProgressDialog()
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    tabBarActivity?.hideProgressDialog()
                }
            }
        }
        if (url.isNotEmpty()) {
            webView?.loadUrl(url)
        }
        Util.logFirebaseEvent("view_web_page", requireContext())
        return view
    }

    /**
     * True when the link is handled here instead of loading in the page.
     */
    fun openLink(url: String): Boolean {
        when {
            url.startsWith("mailto:") -> webviewViewModel?.openEmailApp(url)
            url.startsWith("tel:") -> webviewViewModel?.openPhoneApp(url)
            else -> {
                // Example: a link equal to a station's streams.android plays that station and
                // returns true; with no settings loaded, or no match, the null leads to return
                // false and the page loads the link.
                val player = SettingsDataManager.mainData?.players?.firstOrNull {
                    it.streams.android == url
                } ?: return false
                startSpecificStream(player)
            }
        }
        return true
    }

    fun clearCookies(context: Context) {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        webView?.clearCache(true)
    }

    override fun openEmailApp(url: String) {
        Util.logFirebaseEvent("open_email_app", requireContext())
    }

    override fun openPhoneApp(url: String) {
        Util.logFirebaseEvent("open_phone_app", requireContext())
    }

    override fun onDestroyView() {
        // Hides the dialog in case the view goes away while a page is still loading and
        // onPageFinished never comes.
        tabBarActivity?.hideProgressDialog()
        // Only clears the app-wide reference if it still points here, so a newer WebViewFragment
        // that already registered is not dropped.
        if (PlayerApp.appInstance.webViewFragment == this) {
            PlayerApp.appInstance.webViewFragment = null
        }
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onDetach() {
        tabBarActivity = null
        super.onDetach()
    }
}
