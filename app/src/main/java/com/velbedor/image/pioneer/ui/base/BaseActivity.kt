/*
 * Sets the layout, then calls initV and initD in that order, so both can find views. Also offers
 * one progress dialog, created on first use and reused.
 */
package com.velbedor.image.pioneer.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    fun showProgressDialog(messageId: Int) {
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(messageId))
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        // Does nothing if no dialog was ever shown.
        progressDialog?.dismiss()
    }
}
