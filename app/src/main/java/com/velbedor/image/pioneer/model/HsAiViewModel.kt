/*
 * Takes an HsRepository as a private constructor property and adds no members beyond
 * BaseViewModel.
 */
package com.velbedor.image.pioneer.model

import com.velbedor.image.pioneer.model.base.BaseViewModel
import com.velbedor.image.pioneer.model.repository.HsRepository

class HsAiViewModel(private val hsRepository: HsRepository) : BaseViewModel()
