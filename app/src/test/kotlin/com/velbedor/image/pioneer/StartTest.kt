/*
 * Checks that the launcher shows HomeFragment first and that the me tab switches to MeFragment. It
 * also checks QBGlobalConfig's flags, reading their defaults in a fresh Robolectric application
 * and then what the save calls leave behind.
 */
package com.velbedor.image.pioneer

import android.widget.TextView
import com.velbedor.image.pioneer.config.QBGlobalConfig
import com.velbedor.image.pioneer.ui.MainActivity
import com.velbedor.image.pioneer.ui.home.HomeFragment
import com.velbedor.image.pioneer.ui.mine.MeFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsHomeThenMeTab() {
        val activity = T.launch(MainActivity::class.java)
        // Both fragments are already attached after setup; first throws if either is missing.
        val fragments = activity.supportFragmentManager.fragments
        val home = fragments.first { it is HomeFragment }
        val me = fragments.first { it is MeFragment }
        assertTrue(home.isVisible)
        assertFalse(me.isVisible)
        activity.findViewById<TextView>(R.id.tv_tab_me).performClick()
        assertTrue(me.isVisible)
        assertFalse(home.isVisible)
    }

    @Test
    fun appFlagsReadDefaultsAndKeepWhatIsSaved() {
        // These are the defaults, since Robolectric gives each test a fresh application with empty
        // preferences.
        assertTrue(QBGlobalConfig.isFirstApp())
        assertFalse(QBGlobalConfig.isAgree())
        assertTrue(QBGlobalConfig.isWhite())
        assertFalse(QBGlobalConfig.isShowNotice())
        QBGlobalConfig.saveFirstApp(false)
        QBGlobalConfig.saveAgreement(true)
        QBGlobalConfig.saveNotice(false)
        QBGlobalConfig.saveNoticeShow(true)
        assertFalse(QBGlobalConfig.isFirstApp())
        assertTrue(QBGlobalConfig.isAgree())
        // isWhite has no save call of its own, yet it reads false after these saves, so it follows
        // one of them.
        assertFalse(QBGlobalConfig.isWhite())
        assertTrue(QBGlobalConfig.isShowNotice())
    }
}
