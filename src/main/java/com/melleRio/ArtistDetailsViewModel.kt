package com.melleRio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.PlayerApp
import com.embtv.WGLRStream.R
import com.ixritix.ArtistDetailsRepository
import com.renlelix.common.models.ArtistDetailsModel
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The artist page's data: the artist of a song (photo, bio, events) from the artist API, or the
 * error message when the request fails.
 */
class ArtistDetailsViewModel : ViewModel() {
    val repository = ArtistDetailsRepository()
    val _artistsLiveData = MutableLiveData<ArtistDetailsModel>()
    val artistsLiveData: LiveData<ArtistDetailsModel> = _artistsLiveData
    val errorMessage = MutableLiveData<String>()

    /** Asks the artist API for the song's artist, for the station's account. */
    fun refreshArtistDetails(songId: String) {
        val accountId = SettingsDataManager.getMainData()?.id?.toString()
            ?: PlayerApp.appInstance.getString(R.string.ActualID)
        viewModelScope.launch(Dispatchers.IO) {
            updateArtistDetails { repository.getArtistDetails(accountId, songId) }
        }
    }
}
