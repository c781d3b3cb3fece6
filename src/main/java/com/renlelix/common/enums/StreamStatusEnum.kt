/*
 * Two stream states, ONLINE and OFFLINE, with no attached data.
 */
package com.renlelix.common.enums

enum class StreamStatusEnum {
    ONLINE,
    OFFLINE
}
