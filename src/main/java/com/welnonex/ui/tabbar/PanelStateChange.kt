/*
 * Expands or collapses the player to follow the sliding panel; every other panel state is ignored.
 */
package com.welnonex.ui.tabbar

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

fun TabBarActivity.handlePanelState(newState: PanelState) {
    if (newState == PanelState.EXPANDED) {
        expandViewPlayer()
    } else if (newState == PanelState.COLLAPSED) {
        collapseViewPlayer()
    }
}
