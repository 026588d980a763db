/*
 * Posts feedback through BaseRepository.call, which returns Success or Error.
 */
package com.velbedor.image.pioneer.model.repository

import com.velbedor.image.pioneer.bean.Feedback

class FeedbackRepository : BaseRepository() {
    suspend fun feedback(body: Feedback) = call { feedback(body) }
}
