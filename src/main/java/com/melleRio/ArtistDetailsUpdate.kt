/*
 * Runs the suspend update, then posts either the error message derived from its result or the
 * repository's artist details, never both.
 */
package com.melleRio

import com.PlayerApp
import com.extensions.getErrorMessage
import com.renlelix.common.enums.ResultStatus

suspend fun ArtistDetailsViewModel.updateArtistDetails(updateFunction: suspend () -> ResultStatus) {
    val result = updateFunction()
    getErrorMessage(result,PlayerApp.appInstance)?.let {
        errorMessage.postValue(it)
    } ?: run {
        _artistsLiveData.postValue(repository.artistDetails)
    }
}
