/*
 * Declares the HTTP calls for Retrofit as suspend functions. Five form-encoded image-processing
 * posts return QBComic directly, and three app calls return their reply inside the QBBaseResponse
 * envelope. The paths are relative and resolve against the client's base URL, and JSON bodies are
 * converted with Gson.
 */
package com.velbedor.image.pioneer.net

import com.velbedor.image.pioneer.bean.Feedback
import com.velbedor.image.pioneer.bean.QBAgreementBean
import com.velbedor.image.pioneer.bean.QBBaseResponse
import com.velbedor.image.pioneer.bean.QBComic
import com.velbedor.image.pioneer.bean.QBUpdateBean
import com.velbedor.image.pioneer.bean.QBUpdateRequest
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface QBApiService {
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): QBComic

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): QBComic

    @GET("api/agreement/list")
    suspend fun getAgreementConfig(): QBBaseResponse<List<QBAgreementBean?>>

    @POST("api/config/update")
    suspend fun getUpdate(@Body body: QBUpdateRequest): QBBaseResponse<QBUpdateBean>

    @POST("api/feedback")
    suspend fun feedback(@Body body: Feedback): QBBaseResponse<String>
}
