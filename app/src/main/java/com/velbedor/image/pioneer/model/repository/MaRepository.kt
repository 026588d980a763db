/*
 * Posts the update query through BaseRepository.call, returning Success or Error.
 */
package com.velbedor.image.pioneer.model.repository

import com.velbedor.image.pioneer.bean.QBUpdateRequest

class MaRepository : BaseRepository() {
    suspend fun getUpdate(body: QBUpdateRequest) = call { getUpdate(body) }
}
