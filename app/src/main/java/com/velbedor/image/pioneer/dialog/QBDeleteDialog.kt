/*
 * Two-step confirmation dialog for cancelling an account. step 1 shows one wording and any other
 * value shows a second, with part of the message rendered red through HTML font tags. Confirm
 * calls the registered listener, if any, and then closes, while cancel only closes.
 */
package com.velbedor.image.pioneer.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

class QBDeleteDialog(context: Context,private var step:Int) : QBBaseDialog(context) {

    interface OnClickListen {
        fun onClickAgree()
    }

    var onClickListen: OnClickListen? = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete
    }

    override fun init() {
        // Any step other than 1, such as 0 or 2, falls to the else wording.
        if(step==1){
            findViewById<TextView>(R.id.tv_sure).setText("确定")
            findViewById<TextView>(R.id.tv_title).setText("确认注销")
            findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销"))
        }else{
            findViewById<TextView>(R.id.tv_sure).setText("注销")
            findViewById<TextView>(R.id.tv_title).setText("注销提示")
            findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"))
        }

        findViewById<TextView>(R.id.tv_sure).click {
            // The listener runs before dismiss, so the dialog is still showing while it runs; with
            // no listener set, the tap only closes it.
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

    }

    /**
     * Does the same as assigning onClickListen directly; a later call replaces the earlier
     * listener.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

}
