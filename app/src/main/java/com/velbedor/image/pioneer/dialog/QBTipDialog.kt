/*
 * Fills QBBaseDialog's hooks for a two-button dialog: the dialog_tip_d layout at 0.8 of the screen
 * width, no animations, and an init that sets the title, text and both buttons. Subclasses supply
 * onSure and may call super.init() first, then restyle or rebind the views.
 */
package com.velbedor.image.pioneer.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

/** A title, a text, and sure / cancel; onSure() runs before the dialog closes. */
abstract class QBTipDialog(context: Context, private val title: String, private val content: String) : QBBaseDialog(context) {
    abstract fun onSure()

    override fun getContentViewId(): Int = R.layout.dialog_tip_d

    /**
     * QBBaseDialog multiplies this by the screen width: 1080 pixels gives a dialog 864 pixels
     * wide.
     */
    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        // onSure runs before dismiss, so the action starts while the dialog is still showing.
        findViewById<TextView>(R.id.bt_sure).click {
            onSure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).click { dismiss() }
    }
}
