/*
 * Shows one image full screen: initV reads the "url" intent extra and loads it with Glide into
 * iv_pic, and initD makes the back icon close the activity.
 */
package com.velbedor.image.pioneer.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.ui.base.BaseActivity
import com.velbedor.image.pioneer.util.StatusBarUtil

/**
 * 类描述:查看图片
 */
class QBShowPicActivity : BaseActivity() {
    var url: String = ""
    override fun setLayoutId(): Int = R.layout.ac_pic_d
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl))
        StatusBarUtil.darkMode(this) //true : 表示黑色字体    false表示白色字体
        // If the extra is absent, toString() on null gives the text "null", and Glide is then
        // asked to load that.
        url = intent.getStringExtra("url").toString()
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_pic))
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_back_pic_activity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()

            }
        })
    }

}
