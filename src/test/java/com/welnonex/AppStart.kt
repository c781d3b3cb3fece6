package com.welnonex

import StationServer
import com.welnonex.ui.tabbar.TabBarActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README, start.sh): the stand-in server on 127.0.0.1 with stubs/data, the app's
 * setting `station.server` pointed at it, then SplashScreenActivity launched under Robolectric as
 * the host launches it, until TabBarActivity shows. Prints the screen's visible text and writes a
 * PNG of it (target/start-screen.png, native graphics).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = StationServer.start(StationServer.findDataDir(), 0).setAsStationServer()
        val host = AppHost()
        try {
            println("START: stand-in server ${server.baseUrl()} serving ${server.dataDir()}")
            host.prepare()

            host.launchApp()
            val tabBar = host.runUntilShowing(TabBarActivity::class.java, 60_000)
            host.waitFor("the nav bar") {
                (tabBar.activityTabbarBottomCustomBinding?.bottomNavigation?.childCount ?: 0) > 0
            }
            // icons, logo and colours settle
            host.runFor(2_000)

            val root = tabBar.window.decorView
            val text = host.visibleText(root)
            val png = File("target/start-screen.png").absoluteFile
            val colours = host.screenshot(root, png)
            println("START: screens launched: ${host.launched().joinToString(" -> ")}")
            println("START: visible text on ${tabBar.javaClass.simpleName}:")
            text.forEach { println("START:   $it") }
            println("START: screenshot ${root.width}x${root.height}, $colours colours -> $png")
            assertTrue(text.isNotEmpty())
        } finally {
            host.finish()
            server.stop()
        }
    }
}
