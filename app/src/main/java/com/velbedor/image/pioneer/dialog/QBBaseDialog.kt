package com.velbedor.image.pioneer.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog of getContentViewId() as wide as setWidthScale() of the screen. setEnterAnim and
 * setExitAnim may give an AnimatorSet for the dialog's view, or null for none.
 */
abstract class QBBaseDialog(context: Context) : Dialog(context) {
    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window!!.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply { setTarget(window!!.decorView); start() }
    }

    override fun dismiss() {
        setExitAnim()?.apply { setTarget(window!!.decorView); start() }
        super.dismiss()
    }
}
