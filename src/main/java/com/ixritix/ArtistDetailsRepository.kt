/*
 * Fetches an artist's details for an account and song through a wrapped request. It keeps a
 * successful non-null result in artistDetails and otherwise returns the request's status.
 */
package com.ixritix

import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ArtistDetailsModel
import com.renlelix.common.safeApiRequest

class ArtistDetailsRepository {
    /**
     * Only set on success, so reading it before a successful getArtistDetails call throws.
     */
    lateinit var artistDetails: ArtistDetailsModel

    suspend fun getArtistDetails(accountId: String, songId: String): ResultStatus {
        val result = safeApiRequest {
            artistResult(accountId, songId)
        }
        return if (result.success && result.result != null) {
            artistDetails = result.result!!
            ResultStatus.Success
        } else {
            result.status
        }
    }
}
