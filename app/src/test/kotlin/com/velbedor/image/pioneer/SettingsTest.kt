package com.velbedor.image.pioneer

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velbedor.image.pioneer.config.QBGlobalConfig
import com.velbedor.image.pioneer.dialog.PermissionDialog
import com.velbedor.image.pioneer.dialog.QBDeleteDialog
import com.velbedor.image.pioneer.dialog.QBNewVersionDialog
import com.velbedor.image.pioneer.ui.MainActivity
import com.velbedor.image.pioneer.ui.mine.QBAboutUsActivity
import com.velbedor.image.pioneer.ui.mine.QBFeedbackActivity
import com.velbedor.image.pioneer.ui.mine.QBUsageDialogActivity
import com.velbedor.image.pioneer.ui.mine.SettingActivity
import com.velbedor.image.pioneer.ui.webview.WeActivity
import com.velbedor.image.pioneer.ui.webview.WebConfig
import com.velbedor.image.pioneer.util.AppSizeUtils
import com.velbedor.image.pioneer.util.MmkvUtil
import com.velbedor.image.pioneer.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun settingsShowVersionKeepTheSwitchAndCheckForUpdates() = T.withServer {
        val settings = T.launch(SettingActivity::class.java)
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        settings.findViewById<CheckBox>(R.id.cb_switch).performClick()
        // One click on the checkbox must persist true under "person_p" in MmkvUtil.
        assertTrue(MmkvUtil.getBoolean("person_p"))
        T.click(settings.findViewById(R.id.rl_update))
        // With versionId unset, the check ends in this toast; toast() also reads utilcode toasts
        // that carry their own view.
        T.waitFor { T.toast() == "您已是最新版本" }
        // "1.0.10" is newer than the installed 1.0.0 when parts are compared as numbers. The
        // finally block resets versionId even if waitFor fails, so later tests see no update.
        StubServer.versionId = "1.0.10"
        try {
            T.click(settings.findViewById(R.id.rl_update))
            T.waitFor { ShadowDialog.getLatestDialog() is QBNewVersionDialog }
        } finally {
            StubServer.versionId = null
        }
        T.click(settings.findViewById(R.id.rl_about))
        // Robolectric only records the started intent, so the about screen is launched by hand
        // from T.next().
        val about = T.launch(QBAboutUsActivity::class.java, T.next()!!)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun versionsCompareNumberByNumber() {
        // The second argument is the candidate. 10 beats 9 as a number, although "10" sorts before
        // "9" as text.
        assertTrue(AppSizeUtils.isUpdata("1.0.9", "1.0.10"))
        // The first differing part decides, whatever the lengths: 2 > 1 ends the comparison.
        assertTrue(AppSizeUtils.isUpdata("1.9", "2.0.0"))
        // A shorter candidate that matches on all its parts is not an update.
        assertFalse(AppSizeUtils.isUpdata("1.0.0", "1.0"))
        assertFalse(AppSizeUtils.isUpdata("1.2.0", "1.1.9"))
    }

    @Test
    fun accountDeletionClearsTheDataAndClosesEveryScreen() {
        // The agreement flag starts true so that its clearing can be observed.
        QBGlobalConfig.saveAgreement(true)
        SharedPreUtils.getInstance().setDataList("templates", listOf("/a.jpg"))
        val main = T.launch(MainActivity::class.java)
        val settings = T.launch(SettingActivity::class.java)
        T.click(settings.findViewById(R.id.rl_delete))
        (ShadowDialog.getLatestDialog() as QBDeleteDialog).findViewById<TextView>(R.id.tv_sure).performClick()
        // Confirming the first dialog opens a second QBDeleteDialog, titled "确认注销"; only that one
        // starts the deletion.
        val second = ShadowDialog.getLatestDialog() as QBDeleteDialog
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<TextView>(R.id.tv_sure).performClick()
        // The deletion is delayed: the flag still holds right after confirming and clears only
        // once the main looper has advanced three seconds.
        assertTrue(QBGlobalConfig.isAgree())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(QBGlobalConfig.isAgree())
        // The stored templates are emptied, and both the launcher and settings screens are
        // finishing.
        assertEquals(0, SharedPreUtils.getInstance().getDataList<String>("templates").size)
        assertTrue(main.isFinishing && settings.isFinishing)
    }

    @Test
    @Config(shadows = [DebugWebView::class])
    fun agreementPageStoresTheUrlsAndLoadsTheOneAskedFor() = T.withServer {
        val settings = T.launch(SettingActivity::class.java)
        // The first open() launches WeActivity from the last started intent. The second starts it
        // through WebConfig.showWeb with the title "协议" and then does the same.
        fun open(): WebView = T.launch(WeActivity::class.java, T.next()!!).findViewById(R.id.webView)
        fun open(key: String, type: Int): WebView {
            WebConfig.showWeb(settings, key, "协议", type)
            return open()
        }
        T.click(settings.findViewById(R.id.rl_ys))
        val privacy = open()
        // The URL is loaded only after the server's answer arrives, so the test waits for it.
        T.waitFor { shadowOf(privacy).lastLoadedUrl != null }
        assertEquals("http://127.0.0.1:8089/agreement/privacy", shadowOf(privacy).lastLoadedUrl)
        assertEquals(false, DebugWebView.debugging) // not debuggable from outside in a release build
        // Opening the privacy page also stores the sdk and detail agreement URLs under these
        // MmkvUtil keys.
        assertEquals("http://127.0.0.1:8089/agreement/sdk", MmkvUtil.getString("sdk_list_agreement"))
        assertEquals("http://127.0.0.1:8089/agreement/detail", MmkvUtil.getString("detailed_list_agreement"))
        // This is asserted without waiting: key "user_agreement" with type 1 must have loaded by
        // the time the screen is set up.
        assertEquals("http://127.0.0.1:8089/agreement/user", shadowOf(open("user_agreement", 1)).lastLoadedUrl)
        val unknown = open("other", 0)
        T.waitFor { shadowOf(unknown).lastLoadedUrl != null }
        assertEquals("https://error/", shadowOf(unknown).lastLoadedUrl)
    }

    @Test
    fun feedbackWithTextReachesTheServerAndEmptyIsNotSent() = T.withServer {
        val store = File(T.app.cacheDir, "feedback.txt")
        StubServer.feedbackFile = store.path
        val feedback = T.launch(QBFeedbackActivity::class.java)
        T.click(feedback.findViewById(R.id.tv_submit))
        // An empty submit writes nothing and keeps the screen open.
        assertFalse(store.exists() || feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.et_content).setText("很好用")
        T.click(feedback.findViewById(R.id.tv_submit))
        T.waitFor { feedback.isFinishing }
        // With text, the screen closes once the post succeeds, and the stored body contains the
        // text.
        assertTrue(store.readText().contains("很好用"))
    }

    @Test
    fun usagePanelAnimatesAndPermissionDialogShowsOnce() {
        val usage = T.launch(QBUsageDialogActivity::class.java)
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
        val owner = T.launch(MainActivity::class.java)
        // The second argument picks the permission shown: "1" gives "存储权限" and "0" gives "设备权限".
        val dialog = PermissionDialog(owner, "1")
        dialog.show()
        assertEquals("存储权限", dialog.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        dialog.dismiss()
        dialog.show()
        // A dismissed PermissionDialog does not show again when show() is called a second time.
        assertFalse(dialog.isShowing)
        val device = PermissionDialog(owner, "0").apply { setOwnerActivity(owner) }
        device.show()
        assertEquals("设备权限", device.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        // Back on this dialog finishes the owner set through setOwnerActivity while the dialog
        // itself stays up.
        device.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(owner.isFinishing && device.isShowing)
    }
}
