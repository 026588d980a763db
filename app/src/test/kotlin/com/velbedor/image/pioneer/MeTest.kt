/*
 * Tests the Me tab of the main screen: the kept-picture list read from the "templates" list in
 * SharedPreUtils, its open, select and delete flow, and the permission check that opens the camera
 * or the picker depending on the effect type. me() opens the tab and returns the MeFragment found
 * among the main screen's fragments.
 */
package com.velbedor.image.pioneer

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbedor.image.pioneer.dialog.QBMineDeleteDialog
import com.velbedor.image.pioneer.ui.MainActivity
import com.velbedor.image.pioneer.ui.camera.QBSelectPictureActivity
import com.velbedor.image.pioneer.ui.camera.QBTakeCamActivity
import com.velbedor.image.pioneer.ui.mine.MeFragment
import com.velbedor.image.pioneer.ui.mine.QBShowPicActivity
import com.velbedor.image.pioneer.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeTest {
    private fun me(): MeFragment {
        val main = T.launch(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_me).performClick()
        return main.supportFragmentManager.fragments.first { it is MeFragment } as MeFragment
    }

    @Test
    fun keptPicturesAreShownChosenAndDeleted() {
        val a = T.jpeg("a.jpg").path
        val b = T.jpeg("b.jpg").path
        // The "/gone.jpg" entry has no file, so it stays in storage but is left out of the list,
        // and only a and b show.
        SharedPreUtils.getInstance().setDataList("templates", listOf(a, "/gone.jpg", b))
        val me = me()
        val view = me.requireView()
        val adapter = me.minePictureAdapter!!
        assertEquals(listOf(a, b), adapter.data.map { it.picUrl })
        // Calls the item listener directly, with the fragment's root view as the clicked view.
        fun tap(position: Int) = adapter.getOnItemClickListener()!!.onItemClick(adapter, view, position)
        tap(1)
        val show = T.next()!!
        assertEquals(QBShowPicActivity::class.java.name, show.component!!.className)
        assertEquals(b, show.getStringExtra("url"))

        val edit = view.findViewById<TextView>(R.id.tv_edit)
        val number = view.findViewById<TextView>(R.id.tv_delete_number)
        // Deleting before anything is chosen only shows a toast.
        T.click(view.findViewById(R.id.tv_delete))
        assertEquals("请先选择要删除的图片~", T.toast())
        edit.performClick()
        tap(0)
        edit.performClick()
        assertEquals("编辑", edit.text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.rl_delete).visibility)
        // Leaving edit mode clears the selection and hides the delete bar.
        assertEquals(0, me.chooseDeletePicture.size)
        edit.performClick()
        assertEquals("取消", edit.text.toString())
        tap(0)
        tap(1)
        tap(1)
        // Taps toggle the selection: after taps on 0, 1 and 1, only item 0 is chosen. One more tap
        // on 1 makes two.
        assertEquals("选择1张照片", number.text.toString())
        tap(1)
        assertEquals("选择2张照片", number.text.toString())
        T.click(view.findViewById(R.id.tv_delete))
        (ShadowDialog.getLatestDialog() as QBMineDeleteDialog).findViewById<View>(R.id.bt_sure).performClick()
        assertEquals("删除成功", T.toast())
        // Only the chosen paths leave storage; "/gone.jpg", which was never shown, stays.
        assertEquals(listOf("/gone.jpg"), SharedPreUtils.getInstance().getDataList<String>("templates"))
        assertEquals(0, adapter.data.size)
        // With nothing left, the edit button hides and the empty layout shows its tip.
        assertEquals(View.GONE, edit.visibility)
        assertEquals("暂无照片内容\n快去首页试用特色相机吧", adapter.emptyLayout!!.findViewById<TextView>(R.id.tv_tip).text.toString())

        // A pull to refresh whose screen is gone before the spinner stops does nothing.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(view.findViewById(R.id.refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The fragment is removed right after the refresh starts. Running three seconds of
        // main-looper time then lets its delayed work run, and the test passes if nothing throws.
        me.parentFragmentManager.beginTransaction().remove(me).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun permissionCheckOpensCameraOrPickerByType() {
        T.grant()
        val me = me()
        // Type 3 opens the picker; type 1 opens the camera and passes the type on.
        me.checkAndRequestPermission(3)
        assertEquals(QBSelectPictureActivity::class.java.name, T.next()!!.component!!.className)
        me.checkAndRequestPermission(1)
        val camera = T.next()!!
        assertEquals(QBTakeCamActivity::class.java.name, camera.component!!.className)
        assertEquals(1, camera.getIntExtra("type", 0))
    }
}
