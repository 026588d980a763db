/*
 * A tip dialog that offers one effect, titled by the type number, with a sure button and an
 * optional try button, both passed to the listener.
 */
package com.velbedor.image.pioneer.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

/** Offers the effect of the given id: sure() uses it, tryIt() (shown only while isShowTry) tries it once. */
class QBUseSpecialEffectDialog(
    context: Context,
    type: Int,
    isShowVideo: Boolean,
    private val isShowTry: Boolean
) : QBTipDialog(context, when (type) {
    /**
     * Types 2 to 5 have their own titles; 1 and any other value fall to the else title.
     */
    2 -> "人像动漫"
    3 -> "黑白上色"
    4 -> "图像去雾"
    5 -> "对比度增强"
    else -> "风格转换"
}, "拍一张照片或从相册选择，立即生成特效图片") {
    var listener: OnSelectQuitListener? = null

    override fun onSure() {
        listener?.sure()
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.bt_sure).text = "立即使用"
        findViewById<TextView>(R.id.bt_try).visibility = if (isShowTry) View.VISIBLE else View.GONE
        // The try button closes the dialog after calling the listener, as sure does in
        // QBTipDialog; it is wired even while hidden.
        findViewById<TextView>(R.id.bt_try).click {
            listener?.tryIt()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()

        fun tryIt()
    }
}
