package com.zalnevan.ui.podcastDetails

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.renlelix.common.R
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util

import kotlinx.coroutines.launch

/**
 * Returns null when the fragment has no activity.
 */
internal suspend fun PodcastDetailsFragment.showOfflineModeDialog(): AlertDialog? {
    val ssb = SpannableStringBuilder()

    val redSpan = StyleSpan(Typeface.BOLD)
    var start = ssb.length
    ssb.append(getString(R.string.podcast_offline_mode_title))
    // Bold covers exactly the appended title, from start to the current end.
    ssb.setSpan(redSpan, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    val builder = tabBarActivity?.let {
        // The sixth parameter keeps its default value; the listener goes in as trailing lambda
        Util.showAlertDialog(
            it,
            getString(R.string.podcast_offline_mode_message),
            ssb.toString(),
            getString(R.string.positive_offline_mode_button),
            ""
        ) { result -> offlineModeDialogListener(this).invoke(result) }
    }
    return builder
}

/**
 * The answer to the offline-mode dialog: the positive button ("Got it") stores that the first
 * download's explanation was shown, so it is not shown again.
 */
internal fun offlineModeDialogListener(fragment: PodcastDetailsFragment): (Boolean) -> Unit = { result ->
    if (result) {
        fragment.lifecycleScope.launch {
            UserPreferencesDataStoreManager(fragment.requireContext()).saveFirstTimeDownloadPodcast(false)
        }
    }
}
