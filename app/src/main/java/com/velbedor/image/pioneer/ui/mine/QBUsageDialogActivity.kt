/*
 * Shows a full-width panel anchored to the bottom of the window and plays the image's frame
 * animation while the activity lives. The animation starts in onCreate and is stopped in
 * onDestroy.
 */
package com.velbedor.image.pioneer.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.velbedor.image.pioneer.R

class QBUsageDialogActivity : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_usage_dialog_d)
        window.setGravity(Gravity.BOTTOM)

        // The width and height are changed on the current params and then assigned back, because
        // assigning window.attributes is what applies them to the window.
        val attributes = window.attributes
        attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window.attributes = attributes

        val iv = findViewById<ImageView>(R.id.iv_usage_anim)
        //开启帧动画
        drawable = iv.drawable as AnimationDrawable
        drawable?.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRunning check means stop() is called only when the animation is still playing.
        drawable?.apply {
            if (isRunning)
                stop()
        }
    }
}
