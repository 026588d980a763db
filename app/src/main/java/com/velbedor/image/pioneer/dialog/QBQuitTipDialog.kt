/*
 * A tip dialog whose sure button calls the listener, if one is set, before closing; cancel only
 * closes.
 */
package com.velbedor.image.pioneer.dialog

import android.content.Context

/** Asks before leaving the result screen; sure() leaves. */
class QBQuitTipDialog(context: Context) : QBTipDialog(context, "提示", "确定退出吗？未保存的图片将不会保留") {
    /**
     * Without a listener, sure just closes the dialog.
     */
    var listener: OnSelectQuitListener? = null

    override fun onSure() {
        listener?.sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
