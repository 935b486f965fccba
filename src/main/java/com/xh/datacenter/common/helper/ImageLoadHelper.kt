/*
 * Loads remote images into ImageViews with Glide, using the view's own context and showing a
 * fallback drawable when loading fails.
 */
package com.xh.datacenter.common.helper

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xh.datacenter.R

object ImageLoadHelper {

    fun loadImage(imageView: ImageView, url: String, errorId: Int = R.mipmap.ic_ppt) {
        Glide.with(imageView.context)
            .load(url)
            .error(errorId)
            .into(imageView)
    }

    /**
     * 加载教材图片
     */
    fun loadBookPic(imageView: ImageView, url: String) {
        // Book pictures use the same color while loading and on failure, so the slot shows one
        // uniform color until an image arrives.
        Glide.with(imageView.context)
            .load(url)
            .placeholder(R.color.learning_map_book_pic_def)
            .error(R.color.learning_map_book_pic_def)
            .into(imageView)
    }
}
