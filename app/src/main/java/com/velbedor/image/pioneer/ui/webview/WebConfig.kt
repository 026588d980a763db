/*
 * Builds the explicit intent that opens WeActivity and keeps the extra keys it reads in one place.
 */
package com.velbedor.image.pioneer.ui.webview

import android.content.Context
import android.content.Intent

object WebConfig {
    /** Web 页面需要加载的url地址  */
    const val ARG_URL = "url"

    /** 主页 title 布局控制  */
    const val ARG_TITLE = "title"

    /** 公共的webView界面 type  0 后台接口  1 协议  */
     const val ARG_TYPE = "type"


    /**
     * type defaults to 0, which makes WeActivity refresh addresses from the server; a null context
     * throws at setClass.
     */
    fun showWeb(context: Context?, url: String?, title: String?,type:Int = 0) {
        val i = Intent()
        i.putExtra(ARG_URL, url)
        i.putExtra(ARG_TITLE, title)
        i.putExtra(ARG_TYPE, type)
        i.setClass(context!!, WeActivity::class.java)
        context.startActivity(i)
    }

}
