/*
 * Shows the image whose path arrives in the "savePath" extra and lets the user register it in the
 * device media store. A tap on tv_complte runs savePicture once, which inserts a MediaStore row,
 * requests a media scan and puts the path at the front of the "templates" list in shared
 * preferences. Two seconds later mShowSavedTask changes the label, so the next tap closes the
 * screen. The close icon asks for confirmation through a reused quit dialog before finishing.
 */
package com.velbedor.image.pioneer.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.dialog.QBQuitTipDialog
import com.velbedor.image.pioneer.ui.base.BaseActivity
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.SharedPreUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import kotlinx.android.synthetic.main.ac_comic_camera_d.*

open class QBResultCameraActivity : BaseActivity() {
    // Null when the extra is absent, and then the save branch is never taken.
    var mImageUri: String? = null
    private val mHandler = Handler()
    // Created on the first close tap and reused after that; the listener is set again on every
    // tap.
    private var wmQuitTipDialog: QBQuitTipDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.ac_comic_camera_d
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri).into(iv_now_picture)
    }

    override fun initD() {
        iv_close.setOnClickListener {
            if (wmQuitTipDialog == null) wmQuitTipDialog = QBQuitTipDialog(this)

            wmQuitTipDialog!!.setOnSelectButtonListener(object : QBQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        RxUtils.doubleClick(tv_complte, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The label decides the mode: once mShowSavedTask sets it to "完成", the next tap
                // finishes the activity instead of saving again.
                if (tv_complte.text.equals("保存")) {
                    // isSavePic blocks a second save, for example a tap that lands before the
                    // delayed task changes the label.
                    if (mImageUri != null && !isSavePic)
                        savePicture()
                } else {
                    finish()
                }
            }
        })
    }

    // Set at the start of savePicture and not cleared in this class, so each activity instance
    // saves at most once.
    var isSavePic = false
    private fun savePicture() {
        isSavePic = true
        if (mImageUri != null) {
            showProgressDialog(R.string.saveing)
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, mImageUri)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                // With the !!, a null insert result throws into the catch, which hides the
                // progress dialog at once.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$mImageUri")))
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
            }
            // This runs even if the media store step failed, because it sits outside the try.
            var templates = SharedPreUtils.getInstance().getDataList<String>("templates")
            // The new path goes to index 0 so the latest save comes first; an empty list is
            // replaced by a new one holding only this path.
            if (templates.size > 0) {
                templates.add(0, mImageUri!!)
            } else {
                templates = ArrayList<String>()
                templates.add(mImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", templates)
            // Show the finished state after a short delay
            mHandler.removeCallbacks(mShowSavedTask)
            mHandler.postDelayed(mShowSavedTask, 2000)
        }
    }

    // Runs on the main thread through mHandler. It hides the dialog that savePicture shows and
    // sets the label that the tap handler checks.
    private val mShowSavedTask = Runnable {
        dismissProgressDialog()
        tv_complte.setText("完成")
        Toast.makeText(this@QBResultCameraActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping pending callbacks keeps mShowSavedTask from touching views after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
