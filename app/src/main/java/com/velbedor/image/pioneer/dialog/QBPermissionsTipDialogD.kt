package com.velbedor.image.pioneer.dialog

import android.content.Context
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

/** Tells why the camera and storage permissions are needed; sure() asks again or opens the settings. */
class QBPermissionsTipDialogD(context: Context) : QBBaseDialog(context) {
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_tip_d

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "权限申请"
        findViewById<TextView>(R.id.tv_content).text = "拍照和选择图片需要相机与存储权限，请允许后使用"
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
