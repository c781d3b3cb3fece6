package com.renlelix.common.models

/**
 * One podcast feed: the "rss" object of the feed after its XML is turned into JSON.
 */
data class FileModel(
    val channel: ChannelModel?
)
