package com.welnonex.ui.tabbar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.roommodels.LikedSongs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The listener's stored votes (Room liked_songs), read and corrected by the song history. */
class LikedSongViewModel(application: Application) : AndroidViewModel(application) {
    private val musicDao = RenlelixDatabase.getDatabase(application, viewModelScope).musicDao()

    suspend fun getLikedSong(id: Int): LikedSongs? = withContext(Dispatchers.IO) { musicDao.getLikedSongById(id) }

    suspend fun update(song: LikedSongs) = withContext(Dispatchers.IO) { musicDao.update(song) }
}
