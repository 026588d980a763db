/*
 * Binds the kept pictures and shows a row's mark only while edit mode is on and its position is in
 * the chosen set. Turning edit off therefore hides every mark at the next bind without clearing
 * the set.
 */
package com.velbedor.image.pioneer.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.bean.QBMinePicBean

/** The kept pictures; in edit mode the ones chosen for deletion carry the mark. */
class QBMinePictureAdapter(context: Context, data: MutableList<QBMinePicBean>) :
    BaseQuickAdapter<QBMinePicBean, BaseViewHolder>(R.layout.item_picture_d, data) {
    private var edit = false
    private val chosen = mutableSetOf<Int>()

    /**
     * Sets the flag without redrawing; rows change at their next bind.
     */
    fun isEdit(edit: Boolean) {
        this.edit = edit
    }

    fun setChooseDeletePicture(position: Int, choose: Boolean) {
        if (choose) chosen.add(position) else chosen.remove(position)
    }

    fun deleteChooseDeletePicture(position: Int) {
        chosen.remove(position)
    }

    /**
     * The only method here that redraws: it clears the set and rebinds every row.
     */
    fun setAllPictureNoChoose() {
        chosen.clear()
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: QBMinePicBean) {
        Glide.with(holder.itemView).load(item.picUrl).into(holder.getView<ImageView>(R.id.iv_choose_pic))
        holder.setGone(R.id.iv_choose_mark, !(edit && chosen.contains(holder.layoutPosition)))
    }
}
