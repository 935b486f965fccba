/*
 * Detail screen for one book. The presenter reports the book and its resource types, and the type
 * bar picks which type is shown. Every change of type, book or folder goes through loadFiles into
 * the single FileBrowserFragment in fl_container, always sorted newest first.
 */
package com.xh.datacenter.modules.main.learningmapbook.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.api.dto.ResourceCountInfo
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser.FileBrowserContract
import com.xh.datacenter.modules.main.learningmapbook.detail.filebrowser.FileBrowserFragment
import com.xh.tingsd.commoncore.help.MessageHelper

/**
 * 学习地图册详情：书名为标题，上方为书本支持的资源类型，下方为按类型浏览的文件（可进入文件夹）。
 * 页面由标题栏、类型栏和文件浏览容器在代码中拼成。
 */
class LearningMapBookDetailAct :
    BaseHeaderActivity<LearningMapBookDetailContract.View, LearningMapBookDetailPresenter>(),
    LearningMapBookDetailContract.View, FileBrowserContract.CallBack {

    companion object {
        private const val EXTRA_PAGE_PARAMS = "EXTRA_PAGE_PARAMS"

        /**
         * The params travel as a Serializable extra, and initView reads them back with a safe
         * cast, so a missing extra reaches the presenter as null.
         */
        fun open(context: Context, pageParams: PageParams) {
            context.startActivity(
                Intent(context, LearningMapBookDetailAct::class.java).putExtra(EXTRA_PAGE_PARAMS, pageParams)
            )
        }

        // 默认按最新导入排序
        private const val SORT_NEWEST = 0
    }

    private val resourceTypeAdapter = ResourceTypeAdapter()
    /**
     * Null until initBookSuccess; loadFiles does nothing before then.
     */
    private var bookBean: BookBean? = null

    /**
     * Hard cast: valid only after initView has added the fragment, otherwise it throws.
     */
    private val fileBrowserFragment: FileBrowserFragment
        get() = supportFragmentManager.findFragmentById(R.id.fl_container) as FileBrowserFragment

    override fun initPresenter() = LearningMapBookDetailPresenter()

    override fun getLayoutResId(): Int = R.layout.include_common_header

    override fun getPageName(): String = "学习地图册详情"

    override fun initView() {
        // Runs first so the header, type bar and fl_container are in place before super.initView
        // and before the fragment is added to that container.
        buildContent()
        super.initView()
        // After recreation the fragment manager restores the fragment, so one is added only when
        // none exists; commitNow makes it visible to the getter at once.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, FileBrowserFragment.newInstance())
                .commitNow()
        }
        presenter.initData(intent.getSerializableExtra(EXTRA_PAGE_PARAMS) as? PageParams)
    }

    /**
     * 标题栏之下加上类型栏和文件浏览容器
     */
    private fun buildContent() {
        val header = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        (header.parent as ViewGroup).removeView(header)
        val typeList = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = resourceTypeAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        val container = FrameLayout(this).apply { id = R.id.fl_container }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(header)
            addView(typeList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 gives the file browser all the height left under the header
            // and type bar.
            addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    override fun addListener() {
        super.addListener()
        resourceTypeAdapter.setOnItemClickListener { _, _, position ->
            if (resourceTypeAdapter.getItem(position) == resourceTypeAdapter.getSelect()) return@setOnItemClickListener
            resourceTypeAdapter.selectResourceType(position)
            loadFiles()
        }
    }

    override fun killPage(msg: String) {
        MessageHelper.showToast(msg)
        finish()
    }

    override fun loadBookFileTypeSuccess(data: ArrayList<ResourceCountInfo>) {
        resourceTypeAdapter.setNewData(data)
        resourceTypeAdapter.selectResourceType(0)
    }

    override fun initBookSuccess(bookBean: BookBean) {
        this.bookBean = bookBean
        title = bookBean.bookName ?: ""
        // Without params neither the types nor the files are loaded.
        val params = presenter.params ?: return
        loadBookFileTypeSuccess(params.resourceTypeList)
        // 文件浏览页的视图建好之后再加载
        window.decorView.post { loadFiles() }
    }

    /**
     * 进入文件夹（面包屑已更新），按当前类型加载该文件夹
     */
    override fun onEntry(resourceInfo: ResourceInfo?) {
        // The folder argument is unused here, and the query is rebuilt from the current book and
        // selected type.
        loadFiles()
    }

    private fun loadFiles() {
        val book = bookBean ?: return
        // This may be null when no type is selected, and then isLearningMap is false. Selecting
        // the LEARNING_MAP type sets it to true.
        val fileType = resourceTypeAdapter.getSelect()
        fileBrowserFragment.load(
            FileBrowserContract.QueryParams(
                book.bookId,
                presenter.params?.openParams,
                fileType,
                null,
                SORT_NEWEST,
                isLearningMap = fileType?.resourceType == FileType.LEARNING_MAP.id
            )
        )
    }
}
