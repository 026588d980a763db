/*
 * Confirmation dialog for withdrawing consent to the privacy policy and user agreement. Its
 * message is built from fixed text, with the app name read from resources and inserted three
 * times. Confirm calls the optional listener and closes, while cancel only closes. Like
 * QBDeleteDialog, it returns no enter or exit animation.
 */
package com.velbedor.image.pioneer.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click
import com.blankj.utilcode.util.SpanUtils

class QBDeleteUserDialog(context: Context) : QBBaseDialog(context) {

    interface OnClickListen {
        fun onClickSure()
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
        return R.layout.dialog_delete_user
    }


    override fun init() {
        findViewById<TextView>(R.id.tv_sure).click {
            // Called before dismiss; if no listener is registered, the tap only closes the dialog.
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

        // SpanUtils joins the pieces in append order, and create() writes the result into
        // tv_content.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()


    }

    /**
     * Replaces any listener set earlier.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


}
