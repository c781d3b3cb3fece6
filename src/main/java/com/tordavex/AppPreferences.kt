/*
 * Stores app settings in a private SharedPreferences file: a first-run flag as a Boolean and the
 * saved Players object as a Gson JSON string. init must run before any property or method here
 * reads prefs, since reading a lateinit property earlier throws
 * UninitializedPropertyAccessException. Each write takes a fresh editor, puts one value and calls
 * apply, so the change is visible in memory at once and reaches disk asynchronously.
 */
package com.tordavex

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.renlelix.common.models.Players

object AppPreferences {

    /**
     * Each Pair holds a preference key and the default value returned when that key is absent.
     */
    private val IS_FIRST_RUN_PREF = Pair("is_First_run", false)
    private val SAVED_PLAYLIST = Pair("Saved_playlist", null)

    private const val NAME = "RenleLix"
    private const val MODE = Context.MODE_PRIVATE

    private lateinit var prefs: SharedPreferences
    fun init(context: Context) {
        prefs = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * Runs operation on a fresh editor and then applies it, so callers need not call apply
     * themselves.
     */
    private fun SharedPreferences.edit(
            operation: (SharedPreferences.Editor) -> Unit
    ) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }

    fun getPreferences(): SharedPreferences {
        return prefs
    }

    /**
     * Reads false until the first write, because the default in IS_FIRST_RUN_PREF is false.
     */
    var firstRun: Boolean
        get() = prefs.getBoolean(IS_FIRST_RUN_PREF.first, IS_FIRST_RUN_PREF.second)
        set(value) {
            val editor = prefs.edit()
            editor.putBoolean(IS_FIRST_RUN_PREF.first, value)
            editor.apply()
        }

    var players: Players?
        get() {
            val playerString = prefs.getString(SAVED_PLAYLIST.first, SAVED_PLAYLIST.second)
            // A missing key makes getString return null, so the getter returns null without
            // parsing anything.
            return if (playerString != null) {
                val gson = GsonBuilder().create()
                gson.fromJson(playerString, Players::class.java)
            } else {
                null
            }
        }
        set(value) {
            val editor = prefs.edit()
            val gson = GsonBuilder().create()
            // Gson serializes a null value as the text null, and the getter parses that text back
            // to null.
            val playerString = gson.toJson(value)
            editor.putString(SAVED_PLAYLIST.first, playerString)
            editor.apply()
        }


    /**
     * save given [obj] with given [key]
     */
    private inline fun <reified T> put(obj: T, key: String) {
        // Stores obj as JSON under key, replacing any earlier value for that key.
        val gson = GsonBuilder().create()
        val jsonString = gson.toJson(obj)
        val editor = prefs.edit()
        editor.putString(key, jsonString)
        editor.apply()
    }

    /**
     * get object of type [T] with given [key]
     */
    private inline fun <reified T> get(key: String): T {
        val jsonString = prefs.getString(key, "")
        val gson = GsonBuilder().create()
        // Reified T lets T::class.java reach Gson at runtime, but type arguments of T are erased
        // and are not seen by Gson.
        return gson.fromJson(jsonString, T::class.java)
    }

}
