/*
 * Shows the about-us screen. initV makes the back arrow close it. initD pads the top bar for the
 * status bar, switches to dark status text, and fills in the title and the version label.
 */
package com.velbedor.image.pioneer.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.ui.base.BaseActivity
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.blankj.utilcode.util.AppUtils

class QBAboutUsActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.ac_about_us_d
    override fun initV(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * The version label is "V" plus the installed version name, so 1.2.0 shows as V1.2.0.
     */
    override fun initD() {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))//设置全面屏适配
        StatusBarUtil.darkMode(this, true) //true : 表示黑色字体    false表示白色字体

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        //版本号
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }
}
