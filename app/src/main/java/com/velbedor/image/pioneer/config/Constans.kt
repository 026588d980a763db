/*
 * Gathers fixed string values under one object so other code can refer to them by name; it holds
 * no state and no logic.
 */
package com.velbedor.image.pioneer.config

object Constans {
    const val APP_SOURCE = "dq_camera_yxxf"
    const val TOKEN = "access_token"
    const val TYPE = "type"
    const val appNotifa = "Notifa"
    const val PRIVACY = "privacy_agreement"
    const val USER = "user_agreement"
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"
}
