/*
 * Tests the home screen, the camera screen and the picture picker under Robolectric. Photos serves
 * as the MediaStore provider in the picker test: it lists the _data paths held in its shared list
 * and appends the inserted paths whose files exist. Each test clicks views or posts EventBus
 * events, then assertOpened checks which screen was started and with what "type" extra.
 */
package com.velbedor.image.pioneer

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.velbedor.image.pioneer.bean.SwichEvent
import com.velbedor.image.pioneer.bean.SwichEvent2
import com.velbedor.image.pioneer.bean.SwichEvent3
import com.velbedor.image.pioneer.dialog.QBPermissionsTipDialogD
import com.velbedor.image.pioneer.dialog.QBUseSpecialEffectDialog
import com.velbedor.image.pioneer.ui.MainActivity
import com.velbedor.image.pioneer.ui.camera.QBPictureHcActivity
import com.velbedor.image.pioneer.ui.camera.QBSelectPictureActivity
import com.velbedor.image.pioneer.ui.camera.QBTakeCamActivity
import com.velbedor.image.pioneer.ui.mine.SettingActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The device's MediaStore: a _data row for each kept path; inserted pictures join them, and a missing file's row is refused. */
class Photos : ContentProvider() {
    companion object {
        /**
         * Entries outlive any one provider instance, so the picker test clears the list before
         * filling it.
         */
        val paths = mutableListOf<String>()
    }

    override fun onCreate() = true

    /**
     * Ignores projection, selection, arguments and order: every query returns all kept paths in
     * list order, as one _data column.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // values!! throws for a null ContentValues.
        val path = values!!.getAsString(MediaStore.Images.Media.DATA)
        // A path with no file behind it is refused with null, so the caller sees the insert fail.
        if (!File(path).exists()) return null
        paths.add(path)
        // The new row's id is the list size after adding, for example 3 for the third path.
        return Uri.withAppendedPath(uri, "${paths.size}")
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The most recently shown dialog, cast to the effect dialog; any other kind of dialog throws
     * ClassCastException.
     */
    private fun effectDialog() = ShadowDialog.getLatestDialog() as QBUseSpecialEffectDialog

    /**
     * Asserts that the Intent from T.next targets cls and carries the given type extra (0 when
     * absent), then returns it for further checks.
     */
    private fun assertOpened(cls: Class<*>, type: Int): Intent {
        val intent = T.next()!!
        assertEquals(cls.name, intent.component!!.className)
        assertEquals(type, intent.getIntExtra("type", 0))
        return intent
    }

    @Test
    fun eachTileOpensItsEffectThenTheCamera() {
        T.grant()
        val home = T.launch(MainActivity::class.java)
        // Pairs each home view id with the type its effect passes on; types 4, 5 and 9 have no
        // tile here.
        val tiles = listOf(R.id.rl_fgzh to 1, R.id.rl_rwmh to 2, R.id.rl_hbss to 3, R.id.iv_bqxj to 6,
            R.id.iv_rxbl to 7, R.id.iv_yjkt to 8, R.id.iv_znbm to 10, R.id.tv_importPic to 11)
        for ((id, type) in tiles) {
            home.findViewById<View>(id).performClick()
            effectDialog().findViewById<View>(R.id.bt_sure).performClick()
            // Confirming each effect dialog starts the camera screen with isTake true.
            assertTrue(assertOpened(QBTakeCamActivity::class.java, type).getBooleanExtra("isTake", false))
        }
        T.click(home.findViewById(R.id.iv_home_more))
        assertEquals(SettingActivity::class.java.name, T.next()!!.component!!.className)
    }

    @Test
    fun eventsOpenEffectsTwoEightAndTen() {
        T.grant()
        // Screens of earlier tests are still registered on the process-wide bus: start a fresh one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        T.launch(MainActivity::class.java)
        // SwichEvent, SwichEvent2 and SwichEvent3 lead to types 2, 8 and 10.
        for ((event, type) in listOf(SwichEvent() to 2, SwichEvent2() to 8, SwichEvent3() to 10)) {
            EventBus.getDefault().post(event)
            effectDialog().findViewById<View>(R.id.bt_sure).performClick()
            assertOpened(QBTakeCamActivity::class.java, type)
        }
    }

    @Test
    fun tryIsOfferedOnceAndRefusedPermissionsShowTheTips() {
        // Unlike the other home tests, this one does not call T.grant first.
        val home = T.launch(MainActivity::class.java)
        home.findViewById<View>(R.id.rl_rwmh).performClick()
        // The try button shows on the first visit to an effect.
        assertEquals(View.VISIBLE, effectDialog().findViewById<View>(R.id.bt_try).visibility)
        effectDialog().findViewById<View>(R.id.bt_try).performClick()
        // Denied for good: the tips lead to the app's settings.
        val tips = ShadowDialog.getLatestDialog() as QBPermissionsTipDialogD
        tips.findViewById<View>(R.id.bt_sure).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, T.next()!!.action)
        home.findViewById<View>(R.id.rl_rwmh).performClick()
        // After one try, the button is hidden on the next visit.
        assertEquals(View.GONE, effectDialog().findViewById<View>(R.id.bt_try).visibility)
        // Denied once: the tips ask again, and once granted the camera opens.
        shadowOf(home.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // With the rationale flag set, confirming brings up the tips dialog again instead of the
        // settings path.
        effectDialog().findViewById<View>(R.id.bt_sure).performClick()
        // Granting before the tips are confirmed lets the request succeed, so the camera opens
        // with type 2.
        T.grant()
        (ShadowDialog.getLatestDialog() as QBPermissionsTipDialogD).findViewById<View>(R.id.bt_sure).performClick()
        assertOpened(QBTakeCamActivity::class.java, 2)
    }

    @Test
    fun cameraHandsThePhotoOnOrBack() {
        // Launches the camera screen with type 5, taps take, checks that a capture Intent was
        // started for a result, writes a JPEG at photoPath, delivers RESULT_OK, and expects the
        // screen to finish.
        fun shoot(isTake: Boolean): QBTakeCamActivity {
            val cam = T.launch(QBTakeCamActivity::class.java,
                Intent(T.app, QBTakeCamActivity::class.java).putExtra("type", 5).putExtra("isTake", isTake))
            cam.findViewById<View>(R.id.tv_take).performClick()
            val capture = shadowOf(cam).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
            // photoPath is read after the tap; !! fails the test if the tap did not set it.
            T.jpeg("shot.jpg").copyTo(File(cam.photoPath!!))
            shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_OK, null)
            assertTrue(cam.isFinishing)
            return cam
        }
        val take = shoot(true)
        // With isTake true, the path goes on to the composing screen with the same type. With
        // false, it goes back to the caller as the imageUri result.
        assertEquals(take.photoPath, assertOpened(QBPictureHcActivity::class.java, 5).getStringExtra("imageUri"))
        val back = shoot(false)
        assertEquals(Activity.RESULT_OK, shadowOf(back).resultCode)
        assertEquals(back.photoPath, shadowOf(back).resultIntent.getStringExtra("imageUri"))

        // Without isTake, the album button opens the picker marked isCameraToGallery, and posting
        // the string "111" on the bus finishes the camera screen.
        val cam = T.launch(QBTakeCamActivity::class.java, Intent(T.app, QBTakeCamActivity::class.java).putExtra("type", 2))
        cam.findViewById<View>(R.id.tv_album).performClick()
        assertTrue(assertOpened(QBSelectPictureActivity::class.java, 2).getBooleanExtra("isCameraToGallery", false))
        EventBus.getDefault().post("111")
        assertTrue(cam.isFinishing)
    }

    @Test
    fun pickerListsExistingImagesAndOpensTheChosenOne() {
        T.grant()
        val jpg = T.jpeg("a.jpg")
        val png = T.jpeg("b.PNG")
        val txt = File(T.app.cacheDir, "c.txt").apply { writeText("x") }
        Robolectric.setupContentProvider(Photos::class.java, MediaStore.AUTHORITY)
        // The list mixes a JPEG, a picture with an upper-case PNG extension, a text file and a
        // path with no file.
        Photos.paths.apply { clear(); addAll(listOf(jpg.path, txt.path, "/gone/d.jpg", png.path)) }
        val picker = T.launch(QBSelectPictureActivity::class.java, Intent(T.app, QBSelectPictureActivity::class.java).putExtra("type", 3))
        val adapter = picker.choosePictureAdapter!!
        // Only existing picture files are kept, and b.PNG comes before a.jpg, the reverse of their
        // order in the provider.
        assertEquals(listOf(png.path, jpg.path), adapter.data.map { it.url })
        T.click(picker.findViewById(R.id.tv_sure))
        // Confirming with nothing chosen shows a toast instead of opening a screen.
        assertEquals("未选择照片", T.toast())

        val count = picker.findViewById<TextView>(R.id.tv_choose_number)
        // A bare View carrying the image id, because the child-click listener is called directly
        // with it.
        val image = View(picker).apply { id = R.id.iv_choose_pic }
        fun choose(position: Int) = adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, image, position)
        choose(0)
        choose(1)
        // Choosing item 1 after item 0 leaves only item 1 chosen, so the picker keeps a single
        // pick.
        assertEquals("已选择1项", count.text.toString())
        assertEquals(listOf(jpg.path), picker.chooseOnePicUrlList)
        // Choosing the chosen item again clears the choice.
        choose(1)
        assertEquals("未选择照片", count.text.toString())

        // A new photo from the camera joins the list.
        T.click(picker.findViewById(R.id.iv_take_photo))
        val camera = shadowOf(picker).nextStartedActivityForResult
        // The picker opens the camera with isTake false, so the photo comes back as a result.
        assertEquals(false, camera.intent.getBooleanExtra("isTake", true))
        // Photos refuses to insert a path with no file, so only the second result, whose file
        // exists, can join the list.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", "/gone/e.jpg"))
        val shot = T.jpeg("c.jpg")
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot.path))
        T.click(count)
        // After the tap on the count view, the new shot is first in the adapter.
        assertEquals(shot.path, adapter.data[0].url)
        choose(0)
        T.click(picker.findViewById(R.id.tv_sure))
        assertEquals(shot.path, assertOpened(QBPictureHcActivity::class.java, 3).getStringExtra("imageUri"))
    }
}
