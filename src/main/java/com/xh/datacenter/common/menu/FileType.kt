/*
 * Lists the resource file kinds, each with a numeric id, display title, recognised suffixes,
 * default size and icon pair. of() maps an id from outside back to its constant by id, not by
 * position. canNeedSize and canUseDefSize classify the kinds. For video and audio, the second
 * consults FilePreviewManager at call time; every other kind has a fixed answer.
 */
package com.xh.datacenter.common.menu

import com.xh.datacenter.R
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager

enum class FileType(
    val id: Int, val title: String, val suffix: List<String>,
    /**
     * 默认大小
     */
    val defSize: Long, val icon: Icon
) {
    VIDEO(1, "视频", arrayListOf("mp4", "flv"), 100.toLong(), Icon(R.mipmap.video, R.mipmap.video)),
    AUDIO(2, "音频", arrayListOf("mp3", "wav", "amr"), 100.toLong(), Icon(R.mipmap.yinpin, R.mipmap.yinpin)),
    COURSE_WARE(3, "课件", arrayListOf("cwp"), 100.toLong(), Icon(R.mipmap.weike, R.mipmap.weike)),
    RECORD_COURSE_WARE(4, "待录课件", arrayListOf("cwep"), 100.toLong(), Icon(R.mipmap.weike, R.mipmap.weike)),
    PPT(5, "PPT文档", arrayListOf("ppt", "pptx"), 100.toLong(), Icon(R.mipmap.ppt, R.mipmap.ppt)),
    WORD(6, "WORD文档", arrayListOf("doc", "docx"), 100.toLong(), Icon(R.mipmap.word, R.mipmap.word)),
    PHOTO(7, "图片", arrayListOf("png", "jpg", "jpeg", "gif", "webp"), 100.toLong(), Icon(R.mipmap.img, R.mipmap.img)),
    PDF(8, "PDF文档", arrayListOf("pdf"), 100.toLong(), Icon(R.mipmap.pdf, R.mipmap.pdf)),
    VIDEO_BUNCH(9, "视频点播", arrayListOf("ali"), 100.toLong(), Icon(R.mipmap.video, R.mipmap.video)),
    HTML(10, "网页", arrayListOf("link", "html"), 10.toLong(), Icon(R.mipmap.internet, R.mipmap.internet)),
    LEARNING_MAP(98, "学习地图", arrayListOf(), 1.toLong(), Icon(R.mipmap.ic_learning_map, R.mipmap.ic_learning_map)),

    /**
     * Ids are not in declaration order (EXCEL 12 after GRAPHIC 13, LEARNING_MAP 98), so code must
     * match on id rather than ordinal.
     */
    GRAPHIC(13, "图文", arrayListOf(), 10.toLong(), Icon(R.mipmap.ic_graphic, R.mipmap.ic_graphic)),

    EXCEL(12, "excel表格", arrayListOf("xls", "xlsx"), 100.toLong(), Icon(R.mipmap.ic_excel, R.mipmap.ic_excel));

    fun getDefSizeByte(): Long {
        // defSize counts units of 1,000,000 bytes: 100 gives 100,000,000 and HTML's 10 gives
        // 10,000,000.
        return defSize * 1000L * 1000L
    }


    fun canNeedSize(): Boolean {
        return when (this) {
            // Only these two kinds report false; every other kind reports true.
            VIDEO_BUNCH, LEARNING_MAP -> false
            else -> true
        }
    }

    fun canUseDefSize(): Boolean {
        return when (this) {
            // Video and audio follow the preview manager's current online setting, so the result
            // can change at runtime.
            VIDEO -> FilePreviewManager.get().videoNeedOnLine()
            AUDIO -> FilePreviewManager.get().audioNeedOnLine()
            VIDEO_BUNCH, PPT, WORD, HTML -> true
            else -> false
        }
    }

    companion object {
        @JvmStatic
        fun of(resourceType: Int?): FileType? = values().firstOrNull { it.id == resourceType }

        fun getSupportResourceType() = values().toList()
    }

    fun getNormalIconResId(): Int {
        return icon.resId
    }

    /**
     * Pairs a normal and a gray resource id; every constant above passes the same id for both.
     */
    data class Icon(val resId: Int, val grayResId: Int)

}
