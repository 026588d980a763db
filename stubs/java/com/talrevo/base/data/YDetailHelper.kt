// Plain stand-in for the unavailable base SDK com.talrevo.base: the position -> placement table its
// config service would deliver, kept in preferences and empty until a test or example sets it.
package com.talrevo.base.data

import com.blankj.utilcode.util.SPUtils

class XBean(val luckId: String)

object YDetailHelper {
    private val sp get() = SPUtils.getInstance("y_detail")

    fun findXBeanByPositionId(positionId: String): XBean? = sp.getString(positionId, null)?.let(::XBean)

    fun setPositions(table: Map<String, String>) {
        sp.clear()
        table.forEach { (position, luckId) -> sp.put(position, luckId) }
    }
}
