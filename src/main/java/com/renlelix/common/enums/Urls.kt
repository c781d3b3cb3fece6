/*
 * Holds fixed base URLs for six endpoints keyed by an integer index. Each constant stores its
 * index at construction; the companion then fills a SparseArray from index to constant, and
 * getPath resolves its own index through that array before choosing the URL string.
 */
package com.renlelix.common.enums

import android.util.SparseArray

enum class Urls(index: Int) {
    SONGS(1),
    PROGRAMS(2),
    MUSIC(3),
    USER(4),
    MUSIC_V1(5),
    WEBHOOK_LIKE(6);

    var index: Int = 0
        internal set
    init {this.index = index}

    fun getPath(): String {
        return when(Urls.valueOfEnum(this.index)){
            SONGS      -> "https://assets.example/player/"
            PROGRAMS   -> "https://api.radio-platform.example/"
            MUSIC      -> "https://api.radio-platform.example/music/"
            USER       -> "https://api.radio-platform.example/user/"
            MUSIC_V1   -> "https://api.radio-platform.example/v1/music/"
            WEBHOOK_LIKE -> "https://song-api.station.example/player-action/"
            else -> {""}
        }
    }

    companion object {
        private val array: SparseArray<Urls> = SparseArray()


        /**
         * Runs only after all six constants exist, so each index is already set when it is put
         * into the array.
         */
        init {
            for (s in Urls.values()) { array.put(s.index, s)}
        }

        /**
         * Get a value from index.
         * @param index accepts the index param
         * @return the Urls code
         */
        fun valueOfEnum(index: Int): Urls { return array.get(index) }
    }
}
