package com.renlelix.common.models

/**
 * The stream addresses of a player: android is the one this app plays; the skip entries are
 * non-empty when the station offers that control.
 */
data class Streams(
    val ios: String,
    val android: String,
    val skipPrevious: String,
    val skipNext: String,
    val skipBack30: String,
    val skipForward30: String
)
