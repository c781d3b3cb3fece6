/*
 * Suspending helper that calls showPopupMenu with the given view and the fragment's itemModel.
 */
package com.renlelix.socastappv2.fragments

import android.view.View

private suspend fun PodcastFeedsListFragment.showPopupMenuForView(view: View) {
    showPopupMenu(view, itemModel)
}
