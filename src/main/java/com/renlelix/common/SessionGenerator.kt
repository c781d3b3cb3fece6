package com.renlelix.common

import java.util.UUID

/**
 * Identifies one run of the app (stored as "session_id" at start).
 */
object SessionGenerator {
    fun generateSessionId(): String = UUID.randomUUID().toString()
}
