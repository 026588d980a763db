package com.velbedor.image.pioneer.model.repository

import com.velbedor.image.pioneer.bean.QBBaseResponse
import com.velbedor.image.pioneer.bean.QBCommonResultData
import com.velbedor.image.pioneer.net.QBApiService
import com.velbedor.image.pioneer.net.QBRetrofitClient

open class BaseRepository {
    /** Code 200 with data is a success; any other answer or a failed call is an error. */
    suspend fun <T> call(request: suspend QBApiService.() -> QBBaseResponse<T>): QBCommonResultData<T> = try {
        val response = QBRetrofitClient(1).service.request()
        val data = response.data
        if (response.code == 200 && data != null) QBCommonResultData.Success(data)
        else QBCommonResultData.Error(IllegalStateException("code ${response.code}: ${response.msg}"))
    } catch (e: Exception) {
        QBCommonResultData.Error(e)
    }
}
