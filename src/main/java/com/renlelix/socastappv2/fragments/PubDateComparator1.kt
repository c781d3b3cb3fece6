/*
 * Orders feeds by channel pubDate, smallest value first.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.models.FileModel

// comparator for the pubdate
internal class PubDateComparator1 : Comparator<FileModel> {
    override fun compare(feed1: FileModel, feed2: FileModel): Int {
        // compareValues puts a missing channel or pubDate first.
        return compareValues(feed1.channel?.pubDate, feed2.channel?.pubDate)
    }
}
