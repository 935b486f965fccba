/*
 * Extracts an archive into a folder and returns the extracted files as a Single of a file list.
 * unFile picks the extractor from the file extension, and each extractor reports failure as a
 * FileCompressException. The 7z and zip paths are subscribed on the io scheduler, while the cwp
 * path starts on the subscriber's thread.
 */
package com.xh.datacenter.base.helper

import com.hzy.lib7z.ExtractCallback
import com.hzy.lib7z.Z7Extractor
import com.xh.datacenter.base.exception.FileCompressException
import com.xh.player.util.UnZipCwpUtil
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.ZipUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

object FileCompressHelper {

    fun listFilesInDir(dirPath: String?): List<File> {
        // A null result from XHFileUtil becomes an empty list, so callers never receive null.
        return XHFileUtil.listFilesInDir(XHFileUtil.getFileByPath(dirPath)) ?: ArrayList()
    }

    fun unFile(filePath: String, outPath: String): Single<List<File>> {
        // Suffix checks ignore case: "A.7Z" goes to un7z, while "a.rar" or a name without a suffix
        // falls through to unZip.
        return if (filePath.endsWith(".7z", true)) {
            un7z(filePath, outPath)
        } else if (filePath.endsWith(".cwp", true)) {
            unCwp(filePath, outPath)
        } else {
            unZip(filePath, outPath)
        }
    }


    /**
     * 解压cwp文件
     */
    fun unCwp(filePath: String, outPath: String): Single<List<File>> {
        return Single.create { emitter ->
            UnZipCwpUtil.getInstance().unZip(
                filePath, outPath,
                object : UnZipCwpUtil.UnZipCwpObserver {

                    override fun onUnZipCwpProcess(progress: Int) {

                    }

                    override fun onUnZipCwpComplete(unzipPath: String) {
                        // The list comes from the path the library reports, not from outPath.
                        emitter.onSuccess(listFilesInDir(unzipPath))
                    }

                    override fun onUnZipCwpError() {
                        RxNetHelper
                            .safeOnError(
                                emitter,
                                FileCompressException(-1, "解压异常")
                            )
                    }

                })
        }
    }

    /**
     * 解压zip文件
     */
    fun unZip(filePath: String, outPath: String): Single<List<File>> {
        return Single.fromCallable {
            ZipUtils.unzipFile(
                filePath,
                outPath
            )
        }
            .onErrorResumeNext(Single.error(FileCompressException(-1, "解压异常")))
            .subscribeOn(Schedulers.io())
    }

    /**
     * 解压7z文件
     */
    fun un7z(filePath: String, outPath: String): Single<List<File>> {
        return Single.create<List<File>> { emitter ->
            val extractSuccess = Z7Extractor.extractFile(
                filePath,
                outPath,
                object : ExtractCallback {
                    override fun onError(errorCode: Int, message: String?) {
                        RxNetHelper
                            .safeOnError(
                                emitter,
                                FileCompressException(errorCode, "解压异常")
                            )
                    }

                    override fun onProgress(name: String?, size: Long) {

                    }

                    override fun onSucceed() {
                        // Success lists everything in outPath, including files that were already
                        // there before extracting.
                        emitter.onSuccess(listFilesInDir(outPath))
                    }
                })

            // A false return is also reported with code -1, separately from any code delivered
            // through onError.
            if (!extractSuccess) {
                RxNetHelper
                    .safeOnError(emitter, FileCompressException(-1, "解压异常"))
            }

        }.subscribeOn(Schedulers.io())
    }

}
