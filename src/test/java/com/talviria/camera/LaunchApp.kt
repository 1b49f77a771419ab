/*
 * Runs the app under Robolectric with GraphicsMode NATIVE, so that root.draw renders real pixels
 * into the bitmap; the texts are collected by walking the view tree down from the decor view.
 */
package com.talviria.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the app from its launcher intent with the recognition-API
 * stand-in running, prints the texts it shows and saves a screenshot to target/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @get:Rule
    val api = ApiRule()

    @Test
    fun launch() {
        val activity = launchApp()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Shown texts:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; the target directory must already exist,
        // or opening the stream throws.
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/launch.png")
    }

    private fun printTexts(view: View) {
        // A view that is not visible cuts off its whole subtree, so texts inside an invisible or
        // gone parent are not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
