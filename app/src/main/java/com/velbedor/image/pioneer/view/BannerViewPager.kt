/*
 * Shows a list of drawable resource ids as swipeable pages, one centre-cropped ImageView per page,
 * through a PagerAdapter that setData installs.
 */
package com.velbedor.image.pioneer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** Pages through the banner pictures. */
class BannerViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    fun setData(images: MutableList<Int>) {
        // Each call replaces the adapter. The list is held by reference, so changing it later
        // would need notifyDataSetChanged on this adapter.
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // The page object is the ImageView itself, so an identity check ties a view to its
            // page.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setImageResource(images[position])
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }
}
