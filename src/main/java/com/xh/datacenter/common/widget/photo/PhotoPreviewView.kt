/*
 * A FrameLayout that holds a single image viewer at a time. Paths ending in ".gif" (any case) load
 * into a PhotoView through Glide. Other images go to a SubsamplingScaleImageView, which falls back
 * to the Glide path if the image or any tile fails to load. Every load first calls onDestroy, so
 * only the new child is left attached. Taps on either child are forwarded as clicks on this view.
 */
package com.xh.datacenter.common.widget.photo

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView

class PhotoPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var photoView: SubsamplingScaleImageView? = null
    private var gifView: PhotoView? = null
    fun load(uri: Uri) {
        // A null uri.path makes the comparison false, so that uri takes the non-GIF path.
        if (uri.path?.endsWith(".gif", true) == true) {
            loadGif(uri)
        } else {
            loadGifOther(uri)
        }
    }

    fun loadGif(uri: Uri) {
        onDestroy()
        // The two -1 values are MATCH_PARENT, so the child fills this layout.
        gifView = PhotoView(context).also { addView(it, -1, -1) }
        // The viewer takes every touch, so its tap is passed on as a click on this view.
        gifView!!.setOnClickListener { performClick() }
        Glide.with(gifView!!.context).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).into(gifView!!)
    }

    fun loadGifOther(uri: Uri) {
        onDestroy()
        photoView = SubsamplingScaleImageView(context).also {
            // Pinch zoom is limited to 1x–3x, and double tap targets 1x, the same scale as the
            // minimum.
            it.maxScale = 3F
            it.setDoubleTapZoomScale(1F)
            it.minScale = 1F
            it.setOnClickListener { performClick() }
            addView(it, -1, -1)

            // On a whole-image or tile error, the same uri is reloaded through loadGif. Its
            // onDestroy removes this view and clears this listener first.
            it.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
                override fun onImageLoadError(e: Exception) {
                    super.onImageLoadError(e)
                    loadGif(uri)
                }

                override fun onTileLoadError(e: Exception) {
                    super.onTileLoadError(e)
                    loadGif(uri)
                }
            })

            it.setImage(ImageSource.uri(uri))
        }
    }

    fun onDestroy() {
        gifView = null
        // The listener is cleared before recycle, so a late error cannot trigger the fallback
        // after the view is released.
        photoView?.setOnImageEventListener(null)
        photoView?.recycle()
        photoView = null
        removeAllViews()
    }
}
