/*
 * Extends the tip dialog with an update button that opens downloadUrl through ACTION_VIEW. For a
 * must-update it turns off back and outside cancelling, hides cancel, and rebinds the sure button
 * so that it opens the link without closing the dialog.
 */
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
    versionId: String,
    versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : QBTipDialog(context, "发现新版本 V$versionId", versionBody) {
    override fun onSure() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
    }

    override fun init() {
        super.init()
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.bt_sure).text = "立即更新"
        // This replaces QBTipDialog's listener, which would dismiss after onSure.
        if (mustUpdate) findViewById<TextView>(R.id.bt_sure).click { onSure() }
        findViewById<TextView>(R.id.bt_cancel).visibility = if (mustUpdate) View.GONE else View.VISIBLE
    }
}
