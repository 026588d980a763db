package com.velbedor.image.pioneer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velbedor.image.pioneer.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command: Robolectric plays the device, the stand-in server runs, the launcher opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Walks the view tree depth first. A view that isn't VISIBLE is skipped with all its children,
     * so a GONE layout holding two labels adds nothing. Subclasses of TextView, such as buttons,
     * count as text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() = T.withServer { server ->
        println("stand-in server on http://127.0.0.1:${server.port()}")
        val root = T.launch(MainActivity::class.java).window.decorView
        // Runs pending main-looper work so the screen has settled before it is read and drawn.
        T.idle()
        println("On screen: " + texts(root).filter { it.isNotBlank() }.joinToString(" | "))
        // The bitmap takes the decor view's laid-out size. createBitmap throws if either size is
        // 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the "target" folder must already
        // exist or opening the stream throws.
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }
}
