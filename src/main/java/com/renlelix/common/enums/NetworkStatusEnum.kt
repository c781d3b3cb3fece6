/*
 * Three connection states, from ONLINE through PARTIALLY_OFFLINE to OFFLINE.
 */
package com.renlelix.common.enums

enum class NetworkStatusEnum{
    ONLINE,
    PARTIALLY_OFFLINE,
    OFFLINE
}
