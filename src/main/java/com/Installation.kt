package com

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * A random id for this installation, made on first use and kept in the app's files, so it stays
 * the same until the app is removed or its data cleared.
 */
class Installation {

    fun id(context: Context): String {
        synchronized(Installation::class.java) {
            val file = File(context.filesDir, INSTALLATION)
            if (!file.exists()) {
                file.writeText(UUID.randomUUID().toString())
            }
            return file.readText()
        }
    }

    companion object {
        private const val INSTALLATION = "INSTALLATION"
    }
}
