package com.services

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.renlelix.common.PlayerStatus
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.models.Players

/**
 * The station state the screens share: the station shown on the information page, the station
 * chosen to play, and what the player does. One instance per process; the media service keeps the
 * player fields up to date.
 */
class PlayerService private constructor() {

    companion object {
        @get:JvmName("playerServiceInstanceValue")
        val playerServiceInstance: PlayerService = PlayerService()

        fun getPlayerServiceInstance(): PlayerService = playerServiceInstance
    }

    /** The station whose information page or song list is open. */
    @get:JvmName("stationInfoValue")
    @set:JvmName("stationInfoSet")
    var stationInfo: Players? = null

    fun getStationInfo(): Players? = stationInfo

    fun setStationInfo(station: Players?) {
        stationInfo = station
    }

    /** The station chosen to play. */
    @get:JvmName("playStationValue")
    @set:JvmName("playStationSet")
    var playStation: Players? = null

    fun getPlayStation(): Players? = playStation

    fun setPlayStation(station: Players?) {
        playStation = station
    }

    /** True while the player plays or buffers. */
    val isExoplayerOn: ObservableField<Boolean> = ObservableField(false)

    /** True while an episode rather than a station is chosen. */
    val playingPodcast: MutableLiveData<Boolean> = MutableLiveData(false)

    val playerState: MutableLiveData<PlayerStatus> = MutableLiveData()

    /** OFFLINE after the stream failed; ONLINE again once the user reloads or it plays. */
    val streamConnection: MutableLiveData<StreamStatusEnum> = MutableLiveData(StreamStatusEnum.ONLINE)

    fun setStreamConnection(status: StreamStatusEnum) {
        streamConnection.postValue(status)
    }
}
