package com.velbedor.image.pioneer.dialog

import android.content.Context

/** Tells why the camera and storage permissions are needed; sure() asks again or opens the settings. */
class QBPermissionsTipDialogD(context: Context) : QBTipDialog(context, "权限申请", "拍照和选择图片需要相机与存储权限，请允许后使用") {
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
