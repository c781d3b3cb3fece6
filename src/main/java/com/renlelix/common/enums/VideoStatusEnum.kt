/*
 * Three playback states: PLAYING, PAUSED and STOPPED, without attached data.
 */
package com.renlelix.common.enums

enum class VideoStatusEnum {
    PLAYING,
    PAUSED,
    STOPPED
}
