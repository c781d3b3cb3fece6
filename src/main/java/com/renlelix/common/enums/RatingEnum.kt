/*
 * Six rating modes; the index argument isn't stored, though ordinal equals it.
 */
package com.renlelix.common.enums

enum class RatingEnum(index: Int) {
    LIKEISDISABLED(0),
    LIKEISTHUMBSUP(1),
    LIKEISHEARTH(2),
    LIKEISBOOKMARK(3),
    DISLIKEISDISABLED(4),
    DISLIKEISTHUMBSDOWN(5),
}
