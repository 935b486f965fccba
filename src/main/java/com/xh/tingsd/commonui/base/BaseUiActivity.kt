package com.xh.tingsd.commonui.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.xh.tingsd.commoncore.call.OnShakeClickListener
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.dialog.loading.Loading
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * desc MVP Activity 基类
 * onCreate: the layout, then the presenter (created and attached to this view), then initView and
 * addListener. onSafeDestroy runs once, when the activity finishes or at the latest in onDestroy.
 */
abstract class BaseUiActivity<V, T : XhBasePresenter<V>> : AppCompatActivity(), IBaseView {

    private val presenterLazy = lazy {
        @Suppress("UNCHECKED_CAST")
        requireNotNull(initPresenter()) { "initPresenter returned null" }.also { it.attach(this as V) }
    }

    /**
     * Created and attached on first use, at the latest in onCreate after the layout is set.
     */
    val presenter: T by presenterLazy

    /**
     * The loading shown by showProgress. Read once, so show and dismiss go to the same instance.
     */
    abstract val loading: Loading

    private val shownLoading by lazy { loading }

    private var safeDestroyed = false

    private val clickListener = View.OnClickListener { v -> onViewClick(v, v.id) }

    private val shakeClickListener = object : OnShakeClickListener() {
        override fun onViewClick(v: View) {
            this@BaseUiActivity.onViewClick(v, v.id)
        }

        override fun onShakeClick(v: View) {
            this@BaseUiActivity.onShakeClick(v, v.id)
        }
    }

    abstract fun getLayoutResId(): Int

    abstract fun initPresenter(): T?

    open fun initView() {}

    open fun addListener() {}

    open fun onViewClick(v: View, viewId: Int) {}

    /**
     * A click that came too soon after the last one on an anti-shake view.
     */
    open fun onShakeClick(v: View, viewId: Int) {}

    /**
     * Whether this activity may be the app's launcher entry.
     */
    open fun isLauncherActivity(): Boolean = false

    /**
     * Releases what the screen holds (players, web views); runs once.
     */
    open fun onSafeDestroy() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        presenter
        initView()
        addListener()
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) safeDestroy()
    }

    override fun onDestroy() {
        safeDestroy()
        shownLoading.dismiss()
        if (presenterLazy.isInitialized()) presenter.detach()
        super.onDestroy()
    }

    private fun safeDestroy() {
        if (safeDestroyed) return
        safeDestroyed = true
        onSafeDestroy()
    }

    /**
     * Views missing from the layout are skipped.
     */
    fun addClickListener(id: Int, vararg ids: Int) {
        addClickListener(intArrayOf(id, *ids))
    }

    fun addClickListener(ids: IntArray) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(clickListener) }
    }

    /**
     * Clicks come to onViewClick at most once per 500 ms across these views; the others go to
     * onShakeClick.
     */
    fun addSnakeClickListener(id: Int, vararg ids: Int) {
        addSnakeClickListener(intArrayOf(id, *ids))
    }

    fun addSnakeClickListener(ids: IntArray) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(shakeClickListener) }
    }

    override fun showProgress(vararg args: String) {
        if (!isFinishing) shownLoading.show(this, args.firstOrNull())
    }

    override fun hideProgress() {
        shownLoading.dismiss()
    }

    override fun showToast(content: String?) {
        MessageHelper.showToast(content)
    }

    override fun requestFailed(vararg content: String) {
        showToast(content.firstOrNull())
    }
}
