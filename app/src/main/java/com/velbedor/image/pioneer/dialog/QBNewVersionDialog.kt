package com.velbedor.image.pioneer.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.app.click

/** Shows a newer version; update opens the download link in the browser. A must-update can't be put off. */
class QBNewVersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : QBBaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.dialog_tip_d

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Void? = null

    override fun setExitAnim(): Void? = null

    override fun init() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.bt_sure).text = "立即更新"
        findViewById<TextView>(R.id.bt_sure).click {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!mustUpdate) dismiss()
        }
        findViewById<TextView>(R.id.bt_cancel).visibility = if (mustUpdate) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.bt_cancel).click { dismiss() }
    }
}
