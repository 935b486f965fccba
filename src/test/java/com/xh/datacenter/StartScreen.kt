package com.xh.datacenter

import android.graphics.Bitmap
import android.graphics.Canvas
import com.xh.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of `mvn test`): starts the stand-in server and the app from its
 * launcher as the user that `datacenter.user` names (default: the seed's teacher), idles until the main
 * screen shows, then writes what it shows to app/target/start-screen.txt and .png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StartScreen {
    @Test
    fun show() {
        val server = StubServer.start(0)
        System.setProperty("datacenter.server", server.baseUrl())
        if (System.getProperty("datacenter.user") == null) AppRun.signIn(AppRun.TEACHER)
        val main = AppRun.enterMain()
        AppRun.idleUntil(3000) { false }
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = AppRun.texts(root)
        File("target/start-screen.txt").writeText("${main.javaClass.name}\n${texts.joinToString("\n")}\n")
        println("START SCREEN ${main.javaClass.simpleName}: $texts")
        server.stop()
    }
}
