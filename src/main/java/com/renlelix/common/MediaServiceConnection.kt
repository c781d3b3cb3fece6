/*
 * Connects to the media service when constructed and mirrors its playback state into LiveData.
 * When the browser connects, a controller is built from the session token, its callback is
 * registered and the transport controls are exposed. A suspended connection or a destroyed session
 * unregisters the callback and clears them again.
 */
package com.renlelix.common

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/**
 * The activity's side of the media service: a media browser connected to it, its transport controls
 * once connected, and the playback state it reports. Connects on creation.
 */
class MediaServiceConnection(private val context: Context, serviceComponent: ComponentName) {

    /**
     * Starts as STATE_NONE at position 0 so observers have a value before the connection.
     * postValue lets updates come from any thread.
     */
    val playbackState: MutableLiveData<PlaybackStateCompat> = MutableLiveData(
        PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build()
    )

    /** Null until the browser is connected. */
    var transportControls: MediaControllerCompat.TransportControls? = null
        private set

    private var mediaController: MediaControllerCompat? = null

    private val controllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { playbackState.postValue(it) }
        }

        override fun onSessionDestroyed() {
            // A destroyed session is handled like a suspended connection, so the controls go back
            // to null.
            connectionCallback.onConnectionSuspended()
        }
    }

    private val connectionCallback: MediaBrowserCompat.ConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).also { controller ->
                controller.registerCallback(controllerCallback)
                transportControls = controller.transportControls
                // Posts the state already present at connect time, because the callback reports
                // only later changes.
                controller.playbackState?.let { playbackState.postValue(it) }
            }
        }

        override fun onConnectionSuspended() {
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = null
            transportControls = null
        }
    }

    /**
     * Declared last yet read inside onConnected. connect() finishes asynchronously, so the
     * callbacks run after construction has assigned this field.
     */
    val mediaBrowser: MediaBrowserCompat =
        MediaBrowserCompat(context, serviceComponent, connectionCallback, null).apply { connect() }
}
