/*
 * Lets the user send feedback. The submit button checks the trimmed content and sends it, with the
 * optional contact, through the view model. The activity closes with a thank-you toast when the
 * view model posts to feedback.
 */
package com.velbedor.image.pioneer.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.bean.Feedback
import com.velbedor.image.pioneer.model.FeedbackViewModel
import com.velbedor.image.pioneer.ui.base.BaseVMActivity
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QBFeedbackActivity : BaseVMActivity<FeedbackViewModel>() {
    override fun setLayoutId(): Int = R.layout.ac_feedback_d

    /**
     * Koin builds the view model with the FeedbackRepository single.
     */
    override fun initVM(): FeedbackViewModel = getViewModel()

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initD() {
        RxUtils.doubleClick(findViewById(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // Blank or whitespace-only text is rejected with a toast, and nothing is sent.
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入反馈内容")
                    return
                }
                mViewModel.getFeedback(Feedback(content, findViewById<EditText>(R.id.et_contact).text.toString().trim()))
            }
        })
    }

    override fun startObserve() {
        // Any value posted here counts as done, whatever it holds.
        mViewModel.feedback.observe(this, Observer {
            ToastUtils.showShort("提交成功，感谢您的反馈")
            finish()
        })
    }
}
