/*
 * Data shapes for the network layer and screens: the result wrapper the repositories return, the
 * server's envelope, request and reply bodies, list items and three empty marker classes.
 */
package com.velbedor.image.pioneer.bean

/**
 * Holds either the data of a successful call or the exception of a failed one; out T together with
 * Nothing lets one Error fit any result type.
 */
sealed class QBCommonResultData<out T> {
    data class Success<out T>(val data: T) : QBCommonResultData<T>()
    data class Error(val exception: Exception) : QBCommonResultData<Nothing>()
}

/** The backend's envelope: code 200 carries data. */
class QBBaseResponse<T>(val code: Int, val msg: String?, val data: T?)

class QBAgreementBean(val protocolType: Int?, val protocolUrl: String?)

class Feedback(var content: String?, var contact: String?)

class QBUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

class QBUpdateBean(val configValue: String?, val status: Int?)

class QBUpdateInfoBean(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)

class QBComic(val log_id: Long?, val image: String?)

class QBChoosePicture(val url: String, val type: Int)

class QBMinePicBean {
    var picUrl: String? = null
}

/**
 * These carry no fields; only their class tells them apart.
 */
class SwichEvent

class SwichEvent2

class SwichEvent3
