/*
 * Fetches update information through the repository off the main thread, then publishes a
 * successful result to observers through LiveData or shows a toast for any other outcome.
 */
package com.velbedor.image.pioneer.model

import androidx.lifecycle.MutableLiveData
import com.velbedor.image.pioneer.bean.QBCommonResultData
import com.velbedor.image.pioneer.bean.QBUpdateBean
import com.velbedor.image.pioneer.bean.QBUpdateRequest
import com.velbedor.image.pioneer.model.base.BaseViewModel
import com.velbedor.image.pioneer.model.repository.MaRepository
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModel (private val maRepository: MaRepository) : BaseViewModel() {

    //更新接口数据返回
    val data = MutableLiveData<QBUpdateBean>()

    /**
     * The update request runs on Dispatchers.IO; data.value must then be set on the main thread.
     */
    fun getMainUpdate(body: QBUpdateRequest): Job = launchUI {
        // withContext suspends the launchUI coroutine until getUpdate returns, so the checks below
        // resume on the launching context.
        val result = withContext(Dispatchers.IO) {
            maRepository.getUpdate(body)
        }
        if (result is QBCommonResultData.Success) {
            data.value = result.data
        } else {
            // Every non-Success result, including failures, shows this up-to-date toast and leaves
            // data unchanged.
            ToastUtils.showShort("您已是最新版本")
        }
    }


}
