/*
 * A test screen for the file preview module that opens each preview activity with made-up data. It
 * builds a ResourceInfo for the menu item chosen and then starts the matching detail activity.
 * Android calls onCreate, then onCreateOptionsMenu to inflate the menu, then onOptionsItemSelected
 * on each tap. That method sends the item's id through createDemo and then to that activity's open
 * method. No state is kept between taps, so every selection builds a new ResourceInfo.
 */
package com.xh.datacenter.modules.filepreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.audio.AudioDetailActivity
import com.xh.datacenter.modules.filepreview.ali.AliDetailActivity
import com.xh.datacenter.modules.filepreview.cwp.CWPDetailActivity
import com.xh.datacenter.modules.filepreview.html.HtmlDetailActivity
import com.xh.datacenter.modules.filepreview.learningmap.LearningMapDetailActivity
import com.xh.datacenter.modules.filepreview.pdf.PDFDetailActivity
import com.xh.datacenter.modules.filepreview.photo.PhotoDetailActivity
import com.xh.datacenter.modules.filepreview.ppt.PPTDetailActivity
import com.xh.datacenter.modules.filepreview.video.VideoDetailActivity
import com.xh.datacenter.modules.filepreview.word.WordDetailActivity
import com.xh.tingsd.commoncore.help.MessageHelper

/**
 * 文件预览测试界面
 */
class FilePreviewDemo : AppCompatActivity() {
    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras.
         */
        fun open(context: Context) {
            val intent = Intent(context, FilePreviewDemo::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_activity_demo)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.file_preview_main, menu)
        // The menu is inflated into the Menu passed in, and the result of the super call is
        // returned.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch fills only one of the fileUrl, zipUrl and webpUrl slots. The other two keep
        // their empty-string defaults; the PPT item, for example, sets only zipUrl. Ids that match
        // no branch go straight to the super call.
        when (item.itemId) {
            R.id.file_photo -> {
                val err = createDemo(FileType.PHOTO, webpUrl = "http://bucket-three.storage.example/SA101016/1541af538b09439fb94abab59e1749a9.webp")
                PhotoDetailActivity.open(this, err)
            }
            R.id.file_video -> {
                val err = createDemo(FileType.VIDEO, fileUrl = "https://mov.bn.netease.com/open-movie/nos/mp4/2017/05/31/SCKR8V6E9_hd.mp4")
                VideoDetailActivity.open(this, err)
            }
            R.id.file_word -> {
                val err = createDemo(FileType.WORD, zipUrl = "http://bucket-two.storage.example/CA104001/ae928b5a9caa4c3fa7460a648d248bca.7z")
                WordDetailActivity.open(this, err)
            }
            R.id.file_pdf -> {
                val err = createDemo(FileType.PDF, fileUrl = "http://bucket-one.storage.example/CA102001/A257740B7F7C8D9B44E9CAD7E7F4CCB9.pdf")
                PDFDetailActivity.open(this, err)
            }
            R.id.file_PPT -> {
                val err = createDemo(FileType.PPT, zipUrl = "http://bucket-one.storage.example/CA104001/63e1fb55579f4f3e8e53f855e5ff322b.7z")
                PPTDetailActivity.open(this, err)
            }
            R.id.file_html -> {
                val err = createDemo(FileType.HTML, fileUrl = "https://github.com/")
                HtmlDetailActivity.open(this, err)
            }
            R.id.file_audio -> {
                val err = createDemo(FileType.AUDIO, fileUrl = "http://bucket-one.storage.example/SB103007/1742b7692d139da533e426eeb6a69265.wav?!")
                AudioDetailActivity.open(this, err)
            }
            R.id.file_ali -> {
                // The VIDEO_BUNCH sample passes a plain token, not a URL, as fileUrl.
                val err = createDemo(FileType.VIDEO_BUNCH, fileUrl = "29fe46ca95c54ca4a1e7e7d32394d173")
                AliDetailActivity.open(this, err)
            }
            R.id.file_cpw -> {
                val err = createDemo(FileType.COURSE_WARE, fileUrl = "http://oss.courseware.example/CA102001/458ca5e98b01452b9c8f9093fc5a0358.cwp")
                CWPDetailActivity.open(this, err)
            }
            R.id.file_learning_map -> {
                // This is the only branch that overrides id, replacing the default "temp" plus
                // type id with "111".
                val err = createDemo(FileType.LEARNING_MAP, id = "111")
                LearningMapDetailActivity.open(this, err)
            }
        }
        // Handled items still return the super result rather than true.
        return super.onOptionsItemSelected(item)
    }




    /**
     * The id defaults to "temp" followed by the type id, so a type whose id is 5 gets "temp5". The
     * title becomes "测试：" plus the type title.
     */
    fun createDemo(fileType: FileType, fileUrl: String = "", zipUrl: String = "", webpUrl: String = "", id: String = "temp${fileType.id}"
    ): ResourceInfo {
        // Arguments are passed by position, so their order must match the ResourceInfo constructor
        // exactly; swapping two arguments of the same type compiles but changes what they mean.
        // PHOTO gets 2 in one slot where every other type gets 1, and the current time is stamped
        // in each time this is called.
        return ResourceInfo(
                null,
                "",
                1L,
                null,
                1,
                1,
                0,
                "123",
                fileType.id,
                "测试：${fileType.title}",
                null,
                false,
                zipUrl,
                webpUrl,
                fileUrl,
                "",
                id,
                null,
                if (fileType == FileType.PHOTO) 2 else 1,
                10L,
                10,
                20,
                System.currentTimeMillis(),
                2,
                2,
                null,
                null,
                ""
        )
    }

    /**
     * The View parameter is not read.
     */
    fun onShowMore(view: View){

        // The toast is shown from a newly started thread, not the caller's thread.
        Thread {
            MessageHelper.showToast("提示")
        }.start()

    }
}
