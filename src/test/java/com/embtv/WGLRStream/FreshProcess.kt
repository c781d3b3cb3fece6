package com.embtv.WGLRStream

import android.os.Looper
import com.google.firebase.FirebaseApp
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric runs every test in one JVM, creating a new Application (PlayerApp) for each; on a
 * device each start is a new process. PlayerApp.onCreate initialises its named FirebaseApp, which
 * FirebaseApp refuses a second time in one process, so the apps of the previous test are cleared
 * before the next Application is created, as a new process would have none. (Before the first
 * test there is no main looper yet, and no app to clear: FirebaseApp is left untouched then.)
 * (Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.)
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (Looper.getMainLooper() != null) {
            FirebaseApp.clearInstancesForTest()
        }
    }
}
