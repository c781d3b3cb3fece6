/*
 * Callback contract for reacting to a NestedScrollView's old and new scroll offsets and to an
 * episode's progress changing.
 */
package com.zalnevan.ui.podcasts

import androidx.core.widget.NestedScrollView
import com.renlelix.common.models.ItemModel

interface OnScrollChangeListener {
    fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    fun onProgressChanged(episode: ItemModel)
}
