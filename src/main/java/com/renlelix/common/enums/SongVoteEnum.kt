package com.renlelix.common.enums

import android.util.SparseArray

/**
 * index differs from ordinal: NONE is 0 but declared last, so valueOfEnum(2) gives LIKE.
 */
enum class SongVoteEnum(index: Int) {

    DISLIKE(1),
    LIKE(2),
    NONE(0);

    var index: Int = 0
        internal set

    init {
        this.index = index
    }


    companion object {
        private val array: SparseArray<SongVoteEnum> = SparseArray()

        init {
            for (s in SongVoteEnum.values()) {
                array.put(s.index, s)
            }
        }

        /**
         * Get a value from index.
         * @param index accepts the index param
         * @return the SongVoteEnum
         */
        fun valueOfEnum(index: Int): SongVoteEnum {
            // Only 0, 1 and 2 are mapped; indexes must stay unique or later constants overwrite
            // earlier ones.
            return array.get(index)
        }
    }


}
