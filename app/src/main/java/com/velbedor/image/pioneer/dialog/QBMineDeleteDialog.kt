/*
 * Confirmation dialog on QBBaseDialog that supplies the dialog_mine_delete_d layout, a 0.8 width
 * scale and no animations. Tapping the sure button reports to the registered OnSelectQuitListener,
 * if any, and then closes.
 */
package com.velbedor.image.pioneer.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.velbedor.image.pioneer.R

class QBMineDeleteDialog(context: Context) : QBBaseDialog(context) {
    /**
     * While this is null, the sure button only dismisses the dialog.
     */
    var listener: OnSelectQuitListener? = null
    private val contentViewId = R.layout.dialog_mine_delete_d
    var tcontext: Context? = context
    override fun init() {
        // sure() runs before dismiss(). Cancel closes without notifying the listener.
        findViewById<TextView>(R.id.bt_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }


    /**
     * Returning null for both hooks means no enter or exit animation.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
