/*
 * Stores four boolean app settings in one SharedPreferences file, named by CONFIG_NAME, through
 * SPUtils. Each setting has a save function and a read function that share one private key. A read
 * returns a fixed default until the matching save has run, so nothing needs to be set up first.
 */
package com.velbedor.image.pioneer.config

import com.blankj.utilcode.util.SPUtils

object QBGlobalConfig {
    private const val CONFIG_NAME = "app_config"

    private const val IS_FIRST_APP = "is_first_app"
    fun isFirstApp(): Boolean {
        // Returns true until saveFirstApp(false) has been stored, so a fresh install reads as a
        // first launch.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_FIRST_APP, true)
    }

    fun saveFirstApp(isFirst: Boolean) {
        return SPUtils.getInstance(CONFIG_NAME).put(IS_FIRST_APP, isFirst)
    }


    private const val AGREEMENT_STATUS = "agreement_status"
    fun saveAgreement(isAgreement: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, isAgreement)
    }

    fun isAgree(): Boolean {
        // Defaults to false: agreement counts as given only after saveAgreement(true).
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    }

    private const val NOTICE_STYLE = "notice_style"
    fun saveNotice(isWhite: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_STYLE, isWhite)
    }

    fun isWhite(): Boolean {
        // Defaults to true when nothing has been saved yet.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_STYLE, true)
    }

    private const val NOTICE_SHOW = "notice_show"
    fun saveNoticeShow(isShow: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_SHOW, isShow)
    }

    fun isShowNotice(): Boolean {
        // Defaults to false when nothing has been saved yet.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_SHOW, false)
    }
}
