/*
 * After one second of suspension, refreshes the player fragment's menu items.
 */
package com.zalnevan.ui.player

import kotlinx.coroutines.delay

suspend fun PlayerFragment.updateMenuItemsAfterDelay() {
    delay(1000)
    updateMenuItems()
}
