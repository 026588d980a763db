/*
 * Reports how an initialisation ended: onSuccess, or onFail with a message.
 */
package com.talrevo.luck.listener

interface VivoInitCallback {
    fun onSuccess()
    fun onFail(msg: String)
}
