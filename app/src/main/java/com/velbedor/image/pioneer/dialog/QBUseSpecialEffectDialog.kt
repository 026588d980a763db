package com.velbedor.image.pioneer.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

/** Offers the effect of the given id: sure() uses it, tryIt() (shown only while isShowTry) tries it once. */
class QBUseSpecialEffectDialog(
    context: Context,
    private val type: Int,
    private val isShowVideo: Boolean,
    private val isShowTry: Boolean
) : QBBaseDialog(context) {
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_tip_d

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = when (type) {
            2 -> "人像动漫"
            3 -> "黑白上色"
            4 -> "图像去雾"
            5 -> "对比度增强"
            else -> "风格转换"
        }
        findViewById<TextView>(R.id.tv_content).text = "拍一张照片或从相册选择，立即生成特效图片"
        findViewById<TextView>(R.id.bt_sure).text = "立即使用"
        findViewById<TextView>(R.id.bt_sure).click {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_try).visibility = if (isShowTry) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.bt_try).click {
            listener?.tryIt()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).click { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()

        fun tryIt()
    }
}
