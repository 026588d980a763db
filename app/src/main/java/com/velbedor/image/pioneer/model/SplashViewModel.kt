/*
 * Holds a SplRepository privately; the empty body leaves all behaviour to BaseViewModel.
 */
package com.velbedor.image.pioneer.model

import com.velbedor.image.pioneer.model.base.BaseViewModel
import com.velbedor.image.pioneer.model.repository.SplRepository

class SplashViewModel (private val wmSplashRepository: SplRepository) : BaseViewModel() {

}
