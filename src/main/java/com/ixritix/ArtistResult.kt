package com.ixritix

import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.Urls
import com.renlelix.common.models.ArtistDetailsModel

/** The artist of a song: photo, bio and upcoming events. */
suspend fun artistResult(accountId: String, songId: String): ArtistDetailsModel? =
    RetrofitClientInstance(Urls.MUSIC_V1).getArtistDetails(accountId, songId)
