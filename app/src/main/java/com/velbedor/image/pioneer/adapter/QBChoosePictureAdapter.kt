/*
 * Binds picture rows into item_picture_d and keeps the chosen adapter positions in a set. convert
 * shows a row's mark only when its position is in that set.
 */
package com.velbedor.image.pioneer.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.bean.QBChoosePicture

/** Device pictures for the picker; the chosen one carries the mark. */
class QBChoosePictureAdapter(context: Context, data: MutableList<QBChoosePicture>, type: Int) :
    BaseQuickAdapter<QBChoosePicture, BaseViewHolder>(R.layout.item_picture_d, data) {
    /**
     * Holds adapter positions; as a set it keeps each position once, so choosing the same row
     * twice changes nothing.
     */
    private val chosen = mutableSetOf<Int>()

    init {
        // Clicks on the picture go to the adapter's child-click listener.
        addChildClickViewIds(R.id.iv_choose_pic)
    }

    fun deleteAllChoosePicture() {
        chosen.clear()
    }

    fun setChooseOnePicture(position: Int, choose: Boolean) {
        // Only the set changes; the caller must notify the adapter before the mark appears or
        // disappears.
        if (choose) chosen.add(position) else chosen.remove(position)
    }

    override fun convert(holder: BaseViewHolder, item: QBChoosePicture) {
        Glide.with(holder.itemView).load(item.url).into(holder.getView<ImageView>(R.id.iv_choose_pic))
        holder.setGone(R.id.iv_choose_mark, !chosen.contains(holder.layoutPosition))
    }
}
