/*
 * Reads type and isTake from the intent, then launches the camera app or, when isTake, can open
 * the picture picker instead. takePhoto creates a cache file, keeps its path in photoPath and
 * passes a FileProvider URI to the camera. onActivityResult checks that file and either starts
 * QBPictureHcActivity or returns the path, finishing in both cases. The picker route ends through
 * the EventBus subscription registered in initD and removed in onDestroy.
 */
package com.velbedor.image.pioneer.ui.camera

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.ui.base.BaseActivity
import com.velbedor.image.pioneer.util.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Takes a photo with the device camera for the effect "type". With isTake it goes on to
 * QBPictureHcActivity, otherwise it hands the path back as "imageUri".
 */
class QBTakeCamActivity : BaseActivity() {
    /**
     * Request code that onActivityResult checks to recognise the camera result.
     */
    private val TAKE_PHOTO = 0x2
    var type = 1
    var isTake = true
    var photoPath: String? = null

    override fun setLayoutId(): Int = R.layout.ac_take_cam_d

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl))
        type = intent.getIntExtra("type", 1)
        isTake = intent.getBooleanExtra("isTake", true)
        // The album button is offered only when the photo goes on to the next screen.
        findViewById<View>(R.id.tv_album).visibility = if (isTake) View.VISIBLE else View.GONE
    }

    override fun initD() {
        EventBus.getDefault().register(this)
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_take).setOnClickListener { takePhoto() }
        findViewById<View>(R.id.tv_album).setOnClickListener {
            startActivity(Intent(this, QBSelectPictureActivity::class.java)
                .putExtra("type", type)
                .putExtra("isCameraToGallery", true))
        }
    }

    private fun takePhoto() {
        // mkdirs does nothing when the folder already exists; the millisecond timestamp gives each
        // shot its own file name.
        val dir = File(cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        photoPath = file.absolutePath
        // The authority must match a FileProvider declared for the app, or getUriForFile throws;
        // the flag below gives the camera app write access.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = photoPath
        // Stays open when the result belongs to another request, the camera was cancelled, or no
        // file was written at the path.
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || path == null || !File(path).exists()) return
        if (isTake) {
            startActivity(Intent(this, QBPictureHcActivity::class.java)
                .putExtra("type", type)
                .putExtra("imageUri", path))
        } else {
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
        }
        finish()
    }

    /** The picker opened from here sends "111" once it has taken over. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: String) {
        if (s == "111") finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
