/*
 * Sorts feeds by channel pubDate, smallest first, and is visible only inside this file.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.models.FileModel

// sort the feeds by pubdate
private class PubDateComparator3 : Comparator<FileModel> {
    override fun compare(feed1: FileModel, feed2: FileModel): Int {
        // Nulls compare lower than any date.
        return compareValues(feed1.channel?.pubDate, feed2.channel?.pubDate)
    }
}
