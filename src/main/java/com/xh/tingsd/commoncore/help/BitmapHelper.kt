/*
 * Bitmap utilities for saving to a file on an IO thread, reading the EXIF rotation, rotating, and
 * downscaling. getOpenglRenderLimitValue reads GL_MAX_TEXTURE_SIZE, on Lollipop and above through
 * a temporary EGL pbuffer context, and uses 4096 when the result is 0. scaleBitmapByLimit and
 * appointBitmapWidthToFixedWidth use that limit to cap the output size. getRotatedUri chains
 * getBitmapDegree, decoding, rotateBitmapByDegree and a MediaStore insert.
 */
package com.xh.tingsd.commoncore.help

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.opengl.GLES10
import android.os.Build
import android.provider.MediaStore
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

/**
 * desc Bitmap相关工具
 */
object BitmapHelper {

    /**
     * Attribute key for the requested client API version, passed in ctxAttrib.
     */
    const val EGL_CONTEXT_CLIENT_VERSION = 0x3098

    /**
     * 保存图片到指定的文件
     */
    fun saveToFile(
        bitmap: Bitmap,
        path: String,
        quality: Int = 90,
        block: (photo: Bitmap, stream: FileOutputStream) -> Unit = { photo, stream ->
            photo.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                stream
            )
        }
    ): Single<String> {
        // The file is written only when the Single is subscribed; use closes the stream even if
        // block throws, and the Single emits path or an error.
        return Single.fromCallable {
            FileOutputStream(path).use { stream -> block(bitmap, stream) }
            path
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 得到上传图片的角度
     *
     * @param path
     */
    fun getBitmapDegree(path: String?): Int {
        var degree = 0
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)
            // 获取图片的旋转信息
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Only the three plain rotations map to degrees; mirrored or unknown orientations keep
            // 0, as does a read failure.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /**
     * 缩放图片到指定的最大的大小
     * 规则：限制最大宽度。判断高度是否大于openGl限制的最大值，如果是，按比例重设宽度
     * @param limitWidth 最大的宽度
     */
    fun scaleBitmapByLimit(bitmap: Bitmap, limitWidth: Int): Bitmap? {
        val width1 = bitmap.width
        val height1 = bitmap.height

        // A value above 1 means the image is wider than limitWidth, e.g. 2000 px with a limit of
        // 1000 gives 2.
        val wsc: Float = (width1 * 1.0f / limitWidth)
        if (wsc > 1) return appointBitmapWidthToFixedWidth(bitmap, limitWidth)

        val openglMax = getOpenglRenderLimitValue()
        // The width fits but the image is too tall, so the width shrinks by the height overflow,
        // e.g. 1000x8000 with a limit of 4096 targets a width of 512; null below means no scaling
        // was needed.
        if (height1 > openglMax) return appointBitmapWidthToFixedWidth(
                bitmap,
                (width1 * 1.0f / (height1 * 1.0f / openglMax)).toInt()
        )

        return null
    }

    /**
     * 旋转固定的度数
     *
     * @param degree 旋转的角度
     */
    fun rotateBitmapByDegree(bitmap: Bitmap, degree: Int): Bitmap {

        // 根据选择图片的角度旋转图片
        val m = Matrix()
        m.postRotate(degree.toFloat())
        // With degree 0 this can return the same object, and the identity check below keeps it
        // from being recycled.
        val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)

        // 返回新位图（修正后）
        if (newBitmap !== bitmap && !bitmap.isRecycled) {
            // The input bitmap is recycled when a new one is made, so callers must not use it after this call.
            bitmap.recycle()
        }

        return newBitmap
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun getRotatedUri(activity: Activity, path: String?): Uri {
        val rotaion = BitmapHelper.getBitmapDegree(path)
        var newUri: Uri? = null
        // Only rotated images are decoded, rotated and inserted into MediaStore; a null insert
        // result or an unrotated image gives a file Uri to the original path.
        if (rotaion != 0) {
            val bit = BitmapFactory.decodeFile(path)
            val pic = BitmapHelper.rotateBitmapByDegree(bit, rotaion)
            val fileName: String? = null
            val insertedPath = MediaStore.Images.Media.insertImage(activity.contentResolver, pic, fileName, null)
            newUri = insertedPath?.let { Uri.parse(it) } ?: Uri.fromFile(File(path))
        } else {
            newUri = Uri.fromFile(File(path))
        }
        return newUri!!
    }

    /**
     * 根据路径获取指定角度的新Bitmap
     */
    fun rotateBitmapByDegree(path: String?, degree: Int): Bitmap? {
        val pic = BitmapFactory.decodeFile(path)
        // A path that cannot be decoded gives null, and no rotation is done.
        return pic?.let { rotateBitmapByDegree(it, degree) }
    }

    /**
     * 改变指定宽度的Bitmap
     *
     * @param reqWidth 指定的宽
     */
    fun appointBitmapWidthToFixedWidth(bitmap: Bitmap, reqWidth: Int): Bitmap {
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width

        // Keeps the aspect ratio, e.g. 2000x3000 scaled to a width of 1000 gives a height of 1500.
        val height: Int = (bitmapHeight * reqWidth * 1.0f / bitmapWidth).toInt()
        val openglRenderLimitValue = getOpenglRenderLimitValue()

        val scale: Float
        if (reqWidth > openglRenderLimitValue || height > openglRenderLimitValue) {
            val scaleW = (reqWidth * 1.0f / openglRenderLimitValue)
            val scaleH = (height * 1.0f / openglRenderLimitValue)
            // The width ratio is divided by the larger overflow, e.g. 1000x8000 scaled to a width
            // of 1000 with a limit of 4096 gives a scaleH of about 1.95, so the output is about
            // 512x4096.
            scale = (reqWidth * 1.0f / bitmapWidth) / Math.max(scaleW, scaleH)
        } else {
            scale = (reqWidth * 1.0f / bitmapWidth)
        }

        // Returns the input itself here; the other path returns a new bitmap and does not recycle
        // the input.
        if (scale == 1.0f) return bitmap

        val matrix = Matrix()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true)

    }

    /**
     * 获取openGl限制的大小
     */
    fun getOpenglRenderLimitValue(): Int {
        val limitSize: Int
        limitSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getOpenglRenderLimitEqualAboveLollipop()
         else
            getOpenglRenderLimitBelowLollipop()

        // if return a wrong value, we give it a 4096 to avoid too big image to
        // crash
        return if (limitSize == 0) 4096 else limitSize
    }

    @SuppressWarnings("deprecation")
    private fun getOpenglRenderLimitBelowLollipop(): Int {
        val maxSize = IntArray(1)
        // The array starts at 0, so if nothing is written the caller uses 4096.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        return maxSize[0]
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getOpenglRenderLimitEqualAboveLollipop(): Int {

        val egl = EGLContext.getEGL() as EGL10
        val dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        val vers = IntArray(2)
        egl.eglInitialize(dpy, vers)

        val configAttr = intArrayOf(EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE)

        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfig = IntArray(1)
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig)
        // Without a config no context can be made; returning 0 makes the caller use 4096.
        if (numConfig[0] == 0) {// TROUBLE! No config found.
            return 0
        }
        val config = configs[0]

        val surfAttr = intArrayOf(EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE)
        val surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr)

        val ctxAttrib = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE)
        val ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib)

        // A context must be current for glGetIntegerv to report the limit.
        egl.eglMakeCurrent(dpy, surf, surf, ctx)

        val maxSize = IntArray(1)
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0)

        // Unbinds and frees the temporary surface and context and terminates the display, so the
        // probe leaves no EGL state behind.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
        egl.eglDestroySurface(dpy, surf)
        egl.eglDestroyContext(dpy, ctx)
        egl.eglTerminate(dpy)

        return maxSize[0]
    }

}
