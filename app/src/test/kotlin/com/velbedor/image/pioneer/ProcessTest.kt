package com.velbedor.image.pioneer

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.velbedor.image.pioneer.dialog.QBQuitTipDialog
import com.velbedor.image.pioneer.ui.camera.QBImgEnhanceActivity
import com.velbedor.image.pioneer.ui.camera.QBPictureHcActivity
import com.velbedor.image.pioneer.ui.camera.QBResultCameraActivity
import com.velbedor.image.pioneer.util.SharedPreUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProcessTest {
    /**
     * Builds QBPictureHcActivity's intent with the effect "type" and the input's file path as
     * "imageUri", and returns the activity after Robolectric's full setup.
     */
    private fun process(type: Int, picture: File) = T.launch(QBPictureHcActivity::class.java,
        Intent(T.app, QBPictureHcActivity::class.java).putExtra("type", type).putExtra("imageUri", picture.path))

    @Test
    fun pictureIsProcessedSavedAndOpened() = T.withServer {
        // Each pair is an effect type and the screen its unlock button must open: type 5 goes to
        // the enhance screen, types 1 and 9 go to the result screen.
        for ((type, screen) in listOf(1 to QBResultCameraActivity::class.java, 5 to QBImgEnhanceActivity::class.java, 9 to QBResultCameraActivity::class.java)) {
            val picture = T.jpeg("in$type.jpg")
            val hc = process(type, picture)
            // savePath is filled only after the asynchronous work ends; waitFor keeps idling the
            // looper for up to ten seconds, then fails with "timed out".
            T.waitFor { hc.savePath != null }
            val saved = File(hc.savePath!!)
            assertNotNull(BitmapFactory.decodeFile(saved.path))
            // The output must decode as an image and differ byte for byte from the gradient input,
            // so a plain copy of the input fails here.
            assertFalse(saved.readBytes().contentEquals(picture.readBytes()))
            assertEquals(View.VISIBLE, hc.findViewById<View>(R.id.ly_title_top).visibility)
            T.click(hc.findViewById(R.id.ly_view_unlock_video))
            val intent = T.next()!!
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(saved.path, intent.getStringExtra("savePath"))
            // Only type 5 hands the original picture on as "firstImage"; for types 1 and 9 the
            // extra is absent and getStringExtra gives null.
            assertEquals(if (type == 5) picture.path else null, intent.getStringExtra("firstImage"))
            assertTrue(hc.isFinishing)
        }
    }

    @Test
    fun withoutTheServerTheScreenCloses() {
        // There is no withServer here, so nothing listens on 8089 and the screen is expected to
        // give up on its own.
        val hc = process(2, T.jpeg("in.jpg"))
        T.waitFor { hc.isFinishing }
        assertEquals(null, hc.savePath)
    }

    @Test
    fun resultIsKeptOnceInFrontOfTemplates() {
        // Seeds one older entry so the test can check where the new path is inserted.
        SharedPreUtils.getInstance().setDataList("templates", listOf("/old.jpg"))
        val picture = T.jpeg("result.jpg")
        val result = T.launch(QBResultCameraActivity::class.java,
            Intent(T.app, QBResultCameraActivity::class.java).putExtra("savePath", picture.path))
        val button = result.findViewById<TextView>(R.id.tv_complte)
        // The second tap comes 1100 ms after the first, past the tap guard, yet the list must hold
        // the path once, ahead of "/old.jpg".
        T.click(button)
        T.click(button)
        assertArrayEquals(arrayOf(picture.path, "/old.jpg"), SharedPreUtils.getInstance().getDataList<String>("templates").toTypedArray())
        // After saving, the same button reads "完成" and the screen stays open; only the third tap
        // finishes it.
        assertEquals("完成", button.text.toString())
        assertFalse(result.isFinishing)
        T.click(button)
        assertTrue(result.isFinishing)

        // Closing the enhance screen first asks through QBQuitTipDialog; only its confirm button
        // finishes the activity.
        val enhance = T.launch(QBImgEnhanceActivity::class.java, Intent(T.app, QBImgEnhanceActivity::class.java)
            .putExtra("savePath", picture.path).putExtra("firstImage", picture.path))
        enhance.findViewById<View>(R.id.iv_close).performClick()
        (ShadowDialog.getLatestDialog() as QBQuitTipDialog).findViewById<View>(R.id.bt_sure).performClick()
        assertTrue(enhance.isFinishing)
    }
}
