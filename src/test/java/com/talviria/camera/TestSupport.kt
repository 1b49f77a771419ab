package com.talviria.camera

import android.graphics.Color
import android.os.Looper
import com.talviria.camera.v2.MainActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import recognitionapi.RecognitionApiServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Runs the recognition-API stand-in and points the app's API settings at it. */
class ApiRule(private val token: String = "test-token") : ExternalResource() {
    private var server: RecognitionApiServer? = null

    override fun before() {
        server = RecognitionApiServer()
        System.setProperty("camera.api.host", server!!.host)
        System.setProperty("camera.api.token", token)
    }

    override fun after() {
        server?.stop()
        System.clearProperty("camera.api.host")
        System.clearProperty("camera.api.token")
    }
}

/** Starts the app the way the launcher does. */
fun launchController(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun launchApp(): MainActivity = launchController().get()

/** Runs the main looper until the condition holds (a request answers off the main thread). */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Writes a PNG of one colour into file. */
fun writePicture(file: File, color: Int) {
    val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until 8) for (x in 0 until 8) image.setRGB(x, y, color)
    ImageIO.write(image, "png", file)
}

/** A picture file of one colour in the app's files. */
fun picture(name: String, color: Int = Color.RED): String {
    val file = File(RuntimeEnvironment.getApplication().filesDir, name)
    writePicture(file, color)
    return file.path
}
