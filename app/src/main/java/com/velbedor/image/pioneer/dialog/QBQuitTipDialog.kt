package com.velbedor.image.pioneer.dialog

import android.content.Context
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

/** Asks before leaving the result screen; sure() leaves. */
class QBQuitTipDialog(context: Context) : QBBaseDialog(context) {
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_tip_d

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "提示"
        findViewById<TextView>(R.id.tv_content).text = "确定退出吗？未保存的图片将不会保留"
        findViewById<TextView>(R.id.bt_sure).click {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).click { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
