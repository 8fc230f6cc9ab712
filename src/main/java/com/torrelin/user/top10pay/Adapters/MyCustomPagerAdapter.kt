/*
 * Supplies a ViewPager with one stretched image per drawable id. It creates a view for each page
 * as the pager asks and removes it when the page leaves.
 */
package com.torrelin.user.top10pay.Adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

/**
 * One ImageView page per drawable in images.
 */
class MyCustomPagerAdapter(val context: Context, val images: IntArray) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(images[position])
        container.addView(imageView)
        // The view itself is the page key. That is why isViewFromObject compares by identity and
        // destroyItem casts it back to View.
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
