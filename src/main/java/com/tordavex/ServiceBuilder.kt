package com.tordavex

import com.renlelix.common.enums.Urls
import com.renlelix.common.retrofitFor

/**
 * Builds API clients by the index of their service: 0 programs, 1 songs, 2 push server,
 * 3 and 4 user accounts.
 */
object ServiceBuilder {
    private const val PUSH_SERVER = "https://push.radio-platform.example/"

    private val baseUrls = listOf(
        Urls.PROGRAMS.getPath(), Urls.SONGS.getPath(), PUSH_SERVER, Urls.USER.getPath(), Urls.USER.getPath()
    )

    fun <T> buildService(service: Class<T>, index: Int): T = retrofitFor(baseUrls[index]).create(service)
}
