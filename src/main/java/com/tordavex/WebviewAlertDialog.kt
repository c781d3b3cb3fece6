/*
 * Shows a non-cancelable progress dialog with a transparent background and closes it on its own
 * after about five seconds if nothing dismisses it first. The outer AlertDialog is only a shell:
 * show builds an inner dialog, mDialog, once and reuses it on later calls. Each show starts a
 * one-second Handler loop that counts ticks in count, and dismiss resets count, hides mDialog and
 * removes the pending callback.
 */
package com.tordavex

import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.welnonex.ui.tabbar.TabBarActivity
import com.renlelix.common.R

class WebviewAlertDialog(activity: TabBarActivity) : AlertDialog(activity) {

    private var mDialog: AlertDialog? = null

    private var runnable: Runnable? = null

    /**
     * postValue delivers its value on the main thread later, so a read in run can lag behind a
     * pending post.
     */
    private var count = MutableLiveData(0)

    private var handler: Handler = Handler()

    override fun show() {
        if (mDialog == null) {
            mDialog = AlertDialog
                    .Builder(
                            context
                    )
                    .setView(View.inflate(context, R.layout.progressbar_dialog, null))
                    .setCancelable(false)
                    .create()
            mDialog?.window?.setBackgroundDrawable(
                    ColorDrawable(
                            android.graphics.Color.TRANSPARENT
                    )
            )
        }
        // Returning early keeps a second show from starting another counting loop.
        if (mDialog?.isShowing == true) return

        mDialog?.show()

        loadingCounter()
    }

    override fun dismiss() {
        count.postValue(0)
        try {
            mDialog?.dismiss()
        } catch (e: Exception) {
            Log.e("WebviewAlertDialog", "Error on dismiss", e)
        }
        runnable?.let { handler.removeCallbacks(it) }
    }

    private fun loadingCounter() {
        // Handler() binds to the calling thread's Looper, so show must be called on a thread that
        // has one, such as the main thread.
        handler = Handler()
        runnable = object : Runnable {
            override fun run() {
                count.value?.let { value ->
                    if (value >= 5) {
                        runnable?.let { handler.removeCallbacks(it) }
                        count.postValue(0)
                        dismiss()
                    } else {
                        count.postValue(value + 1)
                        runnable?.let { handler.postDelayed(it, 1000) }
                    }
                }
            }
        }
        count.value?.let { count.postValue(it + 1) }
        runnable?.let { handler.postDelayed(it, 1000) }
    }
}
