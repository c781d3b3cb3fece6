/*
 * File-private comparator ordering feeds by channel pubDate in ascending order.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.models.FileModel

// sort the feeds by pubdate
private class PubDateComparator2 : Comparator<FileModel> {
    override fun compare(feed1: FileModel, feed2: FileModel): Int {
        // A null channel or pubDate sorts first.
        return compareValues(feed1.channel?.pubDate, feed2.channel?.pubDate)
    }
}
