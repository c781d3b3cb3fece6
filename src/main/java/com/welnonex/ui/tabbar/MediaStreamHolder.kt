package com.welnonex.ui.tabbar

import androidx.lifecycle.MutableLiveData

/** Tells the screens that started a stream that the media update they wait for came (true). */
class MediaStreamHolder {
    val _mediaUpdate = MutableLiveData<Boolean>()
}
