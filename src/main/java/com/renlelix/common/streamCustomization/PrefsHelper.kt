package com.renlelix.common.streamCustomization

import android.content.Context
import android.content.SharedPreferences

/**
 * Small string store for the stream choice ("saved_stream", the chosen Players as JSON) and the
 * session id, in one private SharedPreferences file. init must run first (PlayerApp.onCreate).
 */
object PrefsHelper {

    private const val NAME = "stream_customization"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    /**
     * Null when nothing was written under key.
     */
    fun readString(key: String): String? {
        return prefs.getString(key, null)
    }

    fun write(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * Removes every stored value.
     */
    fun delete() {
        prefs.edit().clear().apply()
    }
}
