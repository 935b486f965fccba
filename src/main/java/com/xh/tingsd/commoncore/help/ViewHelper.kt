package com.xh.tingsd.commoncore.help

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream

/**
 * desc View 工具
 */
object ViewHelper {

    /**
     * 把 view 当前的样子保存为图片
     * The view is drawn on the main thread and written on the io thread (its folder made if missing). Emits the file path.
     * @param bgColor drawn under the view when not null (JPEG has no transparency)
     * @param block writes the bitmap to the stream; by default JPEG at quality
     */
    @JvmStatic
    fun saveToFile(
        view: View,
        quality: Int = 90,
        bgColor: Int? = null,
        filePath: String,
        block: ((photo: Bitmap, stream: FileOutputStream) -> Unit)? = null
    ): Single<String> {
        return Single.fromCallable {
            val width = view.width.coerceAtLeast(1)
            val height = view.height.coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            bgColor?.let { canvas.drawColor(it) }
            view.draw(canvas)
            bitmap
        }.subscribeOn(AndroidSchedulers.mainThread())
            .flatMap { bitmap ->
                File(filePath).parentFile?.mkdirs()
                if (block == null) {
                    BitmapHelper.saveToFile(bitmap, filePath, quality)
                } else {
                    BitmapHelper.saveToFile(bitmap, filePath, quality, block)
                }
            }
    }
}
