/*
 * Shows a three-column grid of on-device JPG, PNG, JPEG and BMP images read from the MediaStore,
 * lets the user mark one, and forwards that path to QBPictureHcActivity along with the "type"
 * extra this screen was launched with. Storage and camera permissions are requested through
 * RxPermissions. A grant reloads the image list into dataList, which the adapter shares by
 * reference. A refusal shows a tip dialog that either asks again or opens settings. A photo path
 * returned by QBTakeCamActivity is registered with the media store and scanned, the selection is
 * reset, and the list reloads one second later.
 */
package com.velbedor.image.pioneer.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.adapter.QBChoosePictureAdapter
import com.velbedor.image.pioneer.bean.QBChoosePicture
import com.velbedor.image.pioneer.dialog.QBPermissionsTipDialogD
import com.velbedor.image.pioneer.model.HsAiViewModel
import com.velbedor.image.pioneer.ui.base.BaseVMActivity
import com.velbedor.image.pioneer.util.PermissionUtil
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.android.synthetic.main.choose_picture_activity_d.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QBSelectPictureActivity : BaseVMActivity<HsAiViewModel>() {

    /**
     * Request code that onActivityResult matches to recognise the camera screen's result.
     */
    val TAKEPICTURE = 0x1

    /**
     * Read from the "type" extra, default 1, and passed to the adapter. A value of 5 sends -1 to
     * the camera screen and anything else sends 0. It is forwarded unchanged to
     * QBPictureHcActivity.
     */
    var intentType = 1

    /**
     * Created on the first refusal and reused; its listener is replaced on every show, so the
     * latest code decides what the confirm button does.
     */
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null

    var again: String? = null

    /**
     * When true, the string "111" is posted on the default EventBus before opening the camera and
     * again after a picture is confirmed.
     */
    var isCameraToGallery = false

    /**
     * Handed to the adapter by reference, so getSystemPhotoList refills it in place and then
     * notifies the adapter.
     */
    private val dataList = mutableListOf<QBChoosePicture>()

    var choosePictureAdapter: QBChoosePictureAdapter? = null    // 相册列表

    /**
     * Keys are adapter positions; the click handler keeps at most one entry, so its size is 0 or
     * 1.
     */
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf() //单选

    /**
     * Only cleared after a camera result; nothing in this class adds to it.
     */
    val chooseTwoPicUrlList = mutableListOf<String>()

    /**
     * Holds the selected picture's path; the confirm button reads only index 0.
     */
    val chooseOnePicUrlList = mutableListOf<String>()//单选

    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    override fun setLayoutId(): Int {
        return R.layout.choose_picture_activity_d
    }

    override fun startObserve() {
    }

    override fun initVM(): HsAiViewModel {
        return getViewModel()
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this@QBSelectPictureActivity, rl)
        StatusBarUtil.darkMode(this@QBSelectPictureActivity)
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        rv.layoutManager = gridLayoutManager
        rv.itemAnimator = null
        choosePictureAdapter = QBChoosePictureAdapter(this@QBSelectPictureActivity, dataList, intentType)
        rv.adapter = choosePictureAdapter
        // The list loads only inside the grant callback, not directly here.
        checkAndRequestPermission()

        // view type 2 spans the whole row
        choosePictureAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return when (viewType) {
                    2 -> 3

                    else -> 1
                }
            }
        })

        // Single-choice toggle. Tapping the marked position clears every store and redraws that
        // row. Tapping another position clears all marks, records the new one and redraws the
        // whole list so the old row also updates. With position 4 marked, tapping 7 leaves
        // choosePicture = {7: true} and one path.
        choosePictureAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val chooseImage = (adapter.data[position]) as QBChoosePicture
            when (view.id) {
                R.id.iv_choose_pic -> {
                    if (choosePicture.containsKey(position)) {
                        choosePicture.clear()
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        adapter.notifyItemChanged(position)
                    } else {
                        choosePicture.clear()
                        choosePictureAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        choosePicture[position] = true
                        chooseOnePicUrlList.add(chooseImage.url)
                        choosePictureAdapter!!.setChooseOnePicture(position, true)
                        adapter.notifyDataSetChanged()
                    }
                    // The label and button style follow choosePicture's size, so a deselect shows
                    // "未选择照片" and the greyed button.
                    if (choosePicture.size == 0) {
                        tv_choose_number.text = "未选择照片"
                        setSureBg(false)
                    } else {
                        setSureBg(true)
                        tv_choose_number.text = "已选择" + choosePicture.size + "项"
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * 是否选择了照片
     */
    fun setSureBg(choose: Boolean) {
        // Changes appearance only; the confirm click still checks chooseOnePicUrlList on its own.
        if (choose) {
            tv_sure.backgroundResource = R.drawable.yxxf_shape_ring_ffffff_20
            tv_sure.textColorResource = R.color.color_ffffff
        } else {
            tv_sure.backgroundResource = R.drawable.yxxf_shape_ring_989898_20
            tv_sure.textColorResource = R.color.color_989898
        }
    }

    @SuppressLint("Recycle", "InlinedApi")
    fun getSystemPhotoList(context: Context): List<String>? {
        // Clears the shared list first, so repeat calls replace rather than append. A null or
        // empty cursor is closed and null is returned.
        dataList.clear()
        val resultImages: MutableList<String> = ArrayList()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(imageUri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(index)
                // Takes the text after the last dot, lower-cased: "/a/B.JPG" gives "jpg". A path
                // with no dot yields the whole path, which fails the check.
                var fileEnd = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
                if (fileEnd == "jpg" || fileEnd == "png" || fileEnd == "jpeg" || fileEnd == "bmp") {
                    // Rows whose file no longer exists on disk are skipped.
                    if (File(path).exists()) {
                        resultImages.add(path)
                    }
                }
            }
            // Reversed, so the rows the query returned last come first in the grid.
            resultImages.reversed().forEachIndexed { index, pic ->
                val bean = QBChoosePicture(pic, 1)
                dataList.add(bean)
            }
            choosePictureAdapter?.notifyDataSetChanged()
            cursor.close()
            return resultImages
        }
        cursor?.close()
        return null
    }

    fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one combined result for all three permissions. It is granted
        // only if every permission is granted. It carries the rationale flag if a denied
        // permission may still be asked for. Otherwise it is treated as a permanent refusal.
        rxPermissions.requestEachCombined(*permissions).subscribe { permission ->
            when {
                permission.granted -> {
                    getSystemPhotoList(this)
                }
                permission.shouldShowRequestPermissionRationale -> {
                    showPermissionDialog(1)
                }
                else -> {
                    showPermissionDialog(2)
                }
            }
        }
    }

    /**
     * Code 1 makes the confirm button request permissions again; any other code opens the app
     * settings through PermissionUtil.
     */
    private fun showPermissionDialog(code: Int) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QBPermissionsTipDialogD(this)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object : QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (code == 1) {
                    checkAndRequestPermission()
                } else {
                    PermissionUtil.GoToSetting(this@QBSelectPictureActivity)
                }
            }
        })

        wmPermissionsDialog!!.show()
    }


    override fun initD() {
        iv_close.setOnClickListener(View.OnClickListener {
            finish()
        })
        RxUtils.doubleClick(iv_take_photo, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (isCameraToGallery) {
                    EventBus.getDefault().post("111")
                }

                val intent = Intent(this@QBSelectPictureActivity, QBTakeCamActivity::class.java)
                // The camera gets -1 when intentType is 5 and 0 otherwise, with isTake set to
                // false.
                intent.putExtra("type", if (intentType == 5) -1 else 0)
                intent.putExtra("isTake", false)
                startActivityForResult(intent, TAKEPICTURE)
            }
        })

        RxUtils.doubleClick(tv_sure, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // With a selection, the path is forwarded and this screen finishes. The event post
                // after finish() still runs, because finish only schedules teardown. With no
                // selection, a toast is shown.
                if (chooseOnePicUrlList.size > 0) {
                    val intentPic = Intent(this@QBSelectPictureActivity, QBPictureHcActivity::class.java)
                    intentPic.putExtra("type", intentType)
                    intentPic.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intentPic)
                    finish()

                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                } else {
                    ToastUtils.showLong("未选择照片")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a successful TAKEPICTURE result with a non-null "imageUri" string, which is
        // used as a file path.
        if (requestCode == TAKEPICTURE && resultCode == RESULT_OK && data != null) {
            val imageUri = data.getStringExtra("imageUri")
            if (imageUri != null) {
                // The insert is skipped only on OPPO or XIAOMI devices, compared
                // case-insensitively, running Android Q or later. Other devices, and those two
                // below Q, get a MediaStore row whose DATA is the path.
                if (Build.MANUFACTURER.toUpperCase() != "OPPO" || SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.MANUFACTURER.toUpperCase() != "XIAOMI" || SDK_INT < Build.VERSION_CODES.Q) {
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, imageUri)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                        )
                    }
                }
                //通知更新媒体库
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$imageUri")
                    )
                )
                // The reload runs one second later and is skipped if the activity has been
                // destroyed by then.
                Handler().postDelayed({
                    if (!isDestroyed) checkAndRequestPermission()
                }, 1000)


                // The adapter marks and all three lists are cleared together so they stay in step.
                // The label resets, but setSureBg is not called here.
                choosePictureAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                tv_choose_number.text = "未选择照片"
            }

        }
    }

}
