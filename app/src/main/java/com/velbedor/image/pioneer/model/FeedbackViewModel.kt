/*
 * Sends a Feedback object through FeedbackRepository on the IO dispatcher and posts the returned
 * string to the feedback LiveData when the call succeeds.
 */
package com.velbedor.image.pioneer.model

import androidx.lifecycle.MutableLiveData
import com.velbedor.image.pioneer.bean.Feedback
import com.velbedor.image.pioneer.bean.QBCommonResultData
import com.velbedor.image.pioneer.model.base.BaseViewModel
import com.velbedor.image.pioneer.model.repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel (private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(beanWm: Feedback): Job = launchUI {
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(beanWm)
        }
        // Any result other than Success is dropped, so observers of feedback see no change after a
        // failed send.
        if (result is QBCommonResultData.Success) {
            feedback.value = result.data
        }
    }
}
