/*
 * Runs one remote image operation on a picture and shows a progress animation while it waits.
 * initV reads the "type" and "imageUri" extras, shows the picture in a preview and starts the
 * animation; initD depends on both values already being read. initD compresses the picture,
 * Base64-encodes it and sends it to one of five requests chosen by type. Each request runs in a
 * coroutine that stores the response in comic, decodes its Base64 image into a saved bitmap whose
 * path goes into savePath, then calls updateUi. A later tap on the unlock view forwards savePath
 * to the next screen; a failure shows a toast and closes the screen.
 */
package com.velbedor.image.pioneer.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.bumptech.glide.Glide
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.bean.QBComic
import com.velbedor.image.pioneer.net.QBRetrofitClient
import com.velbedor.image.pioneer.ui.base.BaseActivity
import com.velbedor.image.pioneer.util.Base64Util
import com.velbedor.image.pioneer.util.FileUtils
import com.velbedor.image.pioneer.util.MmkvUtil
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.blankj.utilcode.util.ToastUtils
import java.io.File
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.ac_picture_composition_d.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class QBPictureHcActivity : BaseActivity() {

    private val mHandler = Handler()

    /**
     * Stays null until a request has saved its result, so toPictureComposition does nothing before
     * then.
     */
    var savePath: String? = null
    /**
     * Set by toCreateComicImage to the same value as imageUri.
     */
    var mImageUri: String? = null

    /**
     * Holds the latest response; each request reads it only right after assigning it in its own
     * coroutine.
     */
    var comic: QBComic? = null

    /**
     * Chooses both the request sent in initD and the screen opened in toPictureComposition; any
     * value other than 2 to 5 behaves like 1.
     */
    var type: Int = 1
    /**
     * Used as a file path for compression in initD, and passed on as "firstImage" when type is 5.
     */
    var imageUri: String?=null
    var job: Job? = null
    override  fun setLayoutId(): Int {
        return R.layout.ac_picture_composition_d
    }

    override  fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl)
        // A missing extra leaves type at 1, which sends the cartoon style request.
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        // The preview and animation start only when the extra is present.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }
        // Taps reach toPictureComposition through RxUtils.doubleClick; before a result is saved
        // they have no effect.
        RxUtils.doubleClick(ly_view_unlock_video, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }

        })
        iv_close.setOnClickListener { finish() }

    }

    /**
     * Types 1 to 4 and any other value open QBResultCameraActivity with only "savePath"; type 5
     * opens QBImgEnhanceActivity and also passes the original imageUri as "firstImage". For
     * example, type 3 with a saved path opens the result screen and closes this one.
     */
    private fun toPictureComposition() {
        savePath?.let {
            when (type) {
                1 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                2 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                4 -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                5 -> {
                    val intent = Intent(this, QBImgEnhanceActivity::class.java)
                    intent.putExtra("savePath", it)
                    intent.putExtra("firstImage",imageUri)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(this, QBResultCameraActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
            }
            // Reached only when savePath is set, so the screen closes only after a result has been
            // forwarded.
            finish()
        }
    }

    override  fun initD() {

        // putGear(4) sets the Luban compression level; the request is built only in onSuccess,
        // from the bytes of the compressed file.
        Luban.compress(this, FileUtils.getFileByPath(imageUri))
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {

                }

                override  fun onSuccess(file: File?) {
                    val imgData = FileUtils.readFileByBytes(file?.absolutePath)
                    val imgStr = Base64Util.encode(imgData)
                    // For example, type 3 calls getColourize with the keys image and access_token.
                    // Type 1, or an unlisted value such as 7, calls getStyleTranse and also adds
                    // option "cartoon".
                    when (type) {
                        1 -> {
                            getStyleTranse(linkedMapOf<String, Any>().apply {
                                put("image", imgStr!!)
                                put("option", "cartoon")
                                // The token is read from MMKV storage each time a request is
                                // built; this class never writes it.
                                put("access_token", MmkvUtil.getString("access_token"))
                            })
                        }
                        2 -> {
                            getSelfieAnime(linkedMapOf<String, Any>().apply {
                                put("image", imgStr!!)
                                put("access_token", MmkvUtil.getString("access_token"))
                            })
                        }
                        3 -> {
                            getColourize(linkedMapOf<String, Any>().apply {
                                put("image", imgStr!!)
                                put("access_token", MmkvUtil.getString("access_token"))
                            })
                        }
                        4 -> {
                            getDehaze(linkedMapOf<String, Any>().apply {
                                put("image", imgStr!!)
                                put("access_token", MmkvUtil.getString("access_token"))
                            })
                        }
                        5 -> {
                            getContrastEnhance(linkedMapOf<String, Any>().apply {
                                put("image", imgStr!!)
                                put("access_token", MmkvUtil.getString("access_token"))
                            })
                        }
                        else -> {
                            getStyleTranse(linkedMapOf<String, Any>().apply {
                                put("image", imgStr!!)
                                put("option", "cartoon")
                                put("access_token", MmkvUtil.getString("access_token"))
                            })
                        }
                    }
                }

                // If compression fails, no request is sent and the screen closes, as after a failed
                // request.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtils.showShort("处理失败")
                    finish()
                }
            })
    }

    /**
     * Runs on the main dispatcher, so the views can be changed right after the response arrives.
     */
    fun getStyleTranse(map: Map<String, Any>) {
        // Each request replaces the Job held in job, so only the most recent one can be cancelled
        // in onDestroy.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                comic =
                    QBRetrofitClient(3).getService().getStyleTranse(map)

                // Only a non-null log_id equal to 18 skips saving and closes the screen with no
                // toast. A null or any other value, such as 5, saves the image and updates the UI.
                if (comic!!.log_id == null || comic!!.log_id!! != 18L) {
                    // The response image is Base64-decoded to bytes, turned into a Bitmap and
                    // saved; the returned path enables the unlock tap.
                    savePath =
                        FileUtils.saveBitmap(
                            FileUtils.bytes2Bitmap(
                                Base64Util.decode(comic!!.image)
                            ), this@QBPictureHcActivity
                        )
                    updateUi()
                } else {
                    finish()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("处理失败")
                finish()
            }
        }
    }

    /**
     * Follows the same flow as getStyleTranse, but calls getSelfieAnime; its map carries no option
     * key.
     */
    fun getSelfieAnime(map: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {

            try {
                comic =  QBRetrofitClient(3).getService().getSelfieAnime(map)
                if (comic!!.log_id == null || comic!!.log_id!! != 18L) {
                    savePath =FileUtils.saveBitmap(FileUtils.bytes2Bitmap(
                        Base64Util.decode(comic!!.image)
                    ), this@QBPictureHcActivity)
                    updateUi()
                } else {
                    finish()
                }

            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("处理失败")
                finish()
            }
        }

    }

    /**
     * Follows the same flow as getStyleTranse, but calls getColourize; type 3 routes here.
     */
    fun getColourize(map: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {

            try {
                comic =QBRetrofitClient(3).getService().getColourize(map)
                if (comic!!.log_id == null || comic!!.log_id!! != 18L) {
                    savePath =
                        FileUtils.saveBitmap(
                            FileUtils.bytes2Bitmap(
                                Base64Util.decode(comic!!.image)
                            ), this@QBPictureHcActivity
                        )
                    updateUi()
                } else {
                    finish()
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()

            } catch (e: Exception) {
                ToastUtils.showShort("处理失败")
                finish()
            }
        }
    }

    /**
     * Follows the same flow as getStyleTranse, but calls getDehaze; type 4 routes here.
     */
    fun getDehaze(map: Map<String, Any>) {

        job = CoroutineScope(Dispatchers.Main).launch {

            try {
                comic = QBRetrofitClient(3).getService().getDehaze(map)
                if (comic!!.log_id == null || comic!!.log_id!! != 18L) {
                    savePath =
                        FileUtils.saveBitmap(
                            FileUtils.bytes2Bitmap(
                                Base64Util.decode(comic!!.image)
                            ), this@QBPictureHcActivity
                        )
                    updateUi()
                } else {
                    finish()

                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()

            } catch (e: Exception) {
                ToastUtils.showShort("处理失败")
                finish()

            }
        }

    }

    /**
     * Follows the same flow as getStyleTranse, but calls getContrastEnhance; type 5 routes here,
     * and its result goes on to QBImgEnhanceActivity.
     */
    fun getContrastEnhance(map: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {

            try {
                comic= QBRetrofitClient(3).getService().getContrastEnhance(map)
                if (comic!!.log_id == null || comic!!.log_id!! != 18L) {
                    savePath =
                        FileUtils.saveBitmap(
                            FileUtils.bytes2Bitmap(
                                Base64Util.decode(comic!!.image)
                            ), this@QBPictureHcActivity
                        )
                    updateUi()
                } else {
                    finish()

                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()

            } catch (e: Exception) {
                ToastUtils.showShort("处理失败")
                finish()
            }
        }
    }

    /**
     * Shows the picture in iv_picture and plays the xjsm.json animation on iv_composition until
     * updateUi stops it.
     */
    private fun toCreateComicImage(imageUri: String) {
        this.mImageUri = imageUri
        mImageUri.let {
            Glide.with(this).load(it).into(this.iv_picture)
        }
        this.iv_composition.setAnimation("xjsm.json")
        this.iv_composition.playAnimation()
    }

    /**
     * Runs only after savePath has been set. It replaces the animation and tip with ly_title_top,
     * which shows that a result is ready.
     */
    fun updateUi() {
        iv_composition.pauseAnimation()
        this.iv_composition.visibility = View.GONE
        this.tv_composition_tip.visibility = View.GONE
        this.ly_title_top.visibility = View.VISIBLE
    }

    /**
     * Stops the animation and cancels the last stored request, so a pending response does not
     * reach views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.iv_composition.cancelAnimation()

        job?.cancel()
        // A null token removes every pending callback and message on mHandler.
        this.mHandler.removeCallbacksAndMessages(null)
    }
}
