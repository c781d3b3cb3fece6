/*
 * Fetches song lists from the songs API, turns them into Music rows with convertToMusic, and
 * mirrors one list into the Room table behind musicDao. The other methods read tracks and
 * liked-song votes back from that table. getInstance shares one repository, so lastRow is shared
 * by every caller of getSongsList. Only getSongsList writes the fetched list to the table; the
 * FromAa and MusicView variants just return theirs.
 */
package com.renlelix.common.repositories

import com.altenia.convertToMusic
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.renlelix.common.safeApiRequest

class CurrentSongRepository(private val renlelixDatabase: RenlelixDatabase){

    companion object {
        val apiService: APIInterface = RetrofitClientInstance(Urls.SONGS)

        @Volatile
        private var instance: CurrentSongRepository? = null
        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * synchronized keeps two threads from each creating one; later calls get the first
         * instance whatever database they pass.
         */
        fun getInstance(renlelixDatabase: RenlelixDatabase) = instance ?: synchronized(this) {
            instance ?: CurrentSongRepository(renlelixDatabase).also { instance = it }
        }
    }

    val musicDao: MusicDao = renlelixDatabase.musicDao()
    /**
     * Holds the comma-joined songIds of the last list written to the table.
     */
    private var lastRow: String = ""



    suspend fun getSongsList(accountID: String?, playerId: String?): ResultStatus {
        // The id sent is the main-data id; if mainData is null, toString yields the text "null".
        val apiSingleResponse = SettingsDataManager.mainData?.id.toString().let {
            // A "null" player id falls back to the first configured player
            val id = if(playerId.equals("null",true))
                // With no players configured, this also becomes the string "null".
                SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString()
            else playerId
            safeApiRequest { apiService.getListSongs(it, id) }
        }
        return if(apiSingleResponse.success && apiSingleResponse.result != null) {
             val songs = apiSingleResponse.result
             // distinctBy keeps the first row per songId, so songs A, B, A give A, B.
             val musicList = songs!!.distinctBy { it.songId }.convertToMusic()
             // Insert database data only if it is not empty
             if (musicList.isNotEmpty()) {
                 // The table is rewritten only when the list's songs differ from the last write;
                 // lastRow starts empty, so the first list is always stored.
                 val rows = musicList.joinToString(",") { it.songId }
                 if (rows != lastRow) {
                     // Deleting before inserting leaves the table holding exactly the new list, in
                     // its order.
                     musicDao.deleteAllMusic()
                     musicDao.insertMusic(musicList)
                     lastRow = rows
                 }
             }
            ResultStatus.Success
         } else
            apiSingleResponse.status
    }


    /**
     * Returns an empty list on any failure, so callers cannot tell a failed request from an empty
     * one.
     */
    suspend fun getSongsListFromAa(accountID: String?, playerId: String?): List<Music> {
        val apiSingleResponse = safeApiRequest { apiService.getListSongs(accountID, playerId) }
        return if (apiSingleResponse.success && apiSingleResponse.result != null) {
            apiSingleResponse.result!!.distinctBy { it.songId }.convertToMusic()
        } else {
            emptyList()
        }
    }



    suspend fun deleteLastItem() {
        musicDao.deleteLastTrackElement()
    }

    fun getMusicFromRoom():List<Music> {
      return  musicDao.getTracks()
    }


    /**
     * Takes the vote for the first stored track, and gives null when the table is empty or that
     * song has no like.
     */
    fun getCurrentSongVoted(): LikedSongs? {
        return musicDao.getTracks().firstOrNull()?.songId?.let { musicDao.getLikedSong(it) }
    }

    fun getCurrentSongVotedFromAa(songId: String): LikedSongs? {
        return musicDao.getLikedSong(songId)
    }

    /**
     * Unlike the other fetches, duplicates by songId are kept here.
     */
    suspend fun getSongsListForMusicView(playerId: String?): List<Music> {
        val apiSingleResponse = SettingsDataManager.mainData?.id.toString().let {
            safeApiRequest { apiService.getListSongs(it, playerId) }
        }
        return if(apiSingleResponse.success && apiSingleResponse.result != null) {
            val songs = apiSingleResponse.result
            songs!!.convertToMusic()
        } else
            emptyList()
    }


}
