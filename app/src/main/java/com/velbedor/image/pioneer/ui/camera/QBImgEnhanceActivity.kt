package com.velbedor.image.pioneer.ui.camera

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velbedor.image.pioneer.R

/** The contrast-enhanced picture ("savePath") beside the original ("firstImage"), kept as on the result screen. */
class QBImgEnhanceActivity : QBResultCameraActivity() {
    override fun setLayoutId(): Int = R.layout.ac_img_enhance_d

    override fun initV(savedInstanceState: Bundle?) {
        super.initV(savedInstanceState)
        Glide.with(this).load(intent.getStringExtra("firstImage")).into(findViewById<ImageView>(R.id.iv_first_picture))
    }
}
