package com.renlelix.common.objects

/**
 * The categories at the root of the media browser, in their order.
 */
object ChannelList {
    val styles = listOf("Radio", "Podcasts")
}
