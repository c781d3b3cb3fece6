/*
 * Defines a two-value status, either observing or not observing.
 */
package com.zalnevan.ui.player

enum class CurrentSongObserverStatus {
    OBSERVING, NOT_OBSERVING
}
