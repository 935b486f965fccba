package com.xh.tingsd.commonui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.xh.tingsd.commoncore.call.OnShakeClickListener
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.dialog.loading.Loading
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBasePresenter
import org.greenrobot.eventbus.EventBus

/**
 * desc MVP Fragment 基类
 * onCreate: getBundleData, the presenter, EventBus when useEventBus; initView and addListener once
 * the view exists. The user-visible callbacks follow resume, pause, hide/show and the pager's
 * visible hint.
 */
abstract class BaseUiFragment<V, T : XhBasePresenter<V>> : Fragment(), IBaseView {

    private val presenterLazy = lazy {
        @Suppress("UNCHECKED_CAST")
        requireNotNull(initPresenter()) { "initPresenter returned null" }.also { it.attach(this as V) }
    }

    /**
     * Created and attached on first use, at the latest in onCreate.
     */
    val presenter: T by presenterLazy

    /**
     * The fragment's view while it exists.
     */
    protected var mRootView: View? = null

    /**
     * The loading shown by showProgress; read once, so show and dismiss go to the same instance.
     */
    protected abstract val loading: Loading

    private val shownLoading by lazy { loading }

    private var userVisible = false
    private var firstVisible = true
    private var firstInvisible = true

    private val clickListener = View.OnClickListener { v -> onViewClick(v, v.id) }

    private val shakeClickListener = object : OnShakeClickListener() {
        override fun onViewClick(v: View) {
            this@BaseUiFragment.onViewClick(v, v.id)
        }
    }

    abstract fun layoutId(): Int

    abstract fun initPresenter(): T?

    open fun initView() {}

    open fun addListener() {}

    open fun onViewClick(view: View, viewId: Int) {}

    /**
     * Reads the arguments; runs in onCreate, before the presenter exists.
     */
    open fun getBundleData() {}

    open fun useEventBus(): Boolean = false

    open fun onFirstUserVisible() {}

    open fun onUserVisible() {}

    open fun onFirstUserInvisible() {}

    open fun onUserInvisible() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBundleData()
        presenter
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(layoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        addListener()
    }

    override fun onResume() {
        super.onResume()
        checkUserVisible()
    }

    override fun onPause() {
        super.onPause()
        checkUserVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkUserVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkUserVisible()
    }

    override fun onDestroyView() {
        shownLoading.dismiss()
        super.onDestroyView()
        mRootView = null
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        if (presenterLazy.isInitialized()) presenter.detach()
        super.onDestroy()
    }

    /**
     * Visible to the user: resumed, not hidden, and the current page of its pager.
     */
    @Suppress("DEPRECATION")
    private fun checkUserVisible() {
        val visible = isResumed && !isHidden && userVisibleHint
        if (visible == userVisible) return
        userVisible = visible
        if (visible) {
            if (firstVisible) {
                firstVisible = false
                onFirstUserVisible()
            } else {
                onUserVisible()
            }
        } else {
            if (firstInvisible) {
                firstInvisible = false
                onFirstUserInvisible()
            } else {
                onUserInvisible()
            }
        }
    }

    fun <VT : View> findViewById(id: Int): VT {
        return requireView().findViewById(id)
    }

    fun addClickListener(id: Int, vararg ids: Int) {
        intArrayOf(id, *ids).forEach { mRootView?.findViewById<View>(it)?.setOnClickListener(clickListener) }
    }

    /**
     * Clicks come to onViewClick at most once per 500 ms across these views; null views are skipped.
     */
    fun addSnakeClickListener(view: View?, vararg views: View?) {
        addSnakeClickListener(arrayOf(view, *views))
    }

    fun addSnakeClickListener(views: Array<out View?>) {
        views.forEach { it?.setOnClickListener(shakeClickListener) }
    }

    override fun showProgress(vararg args: String) {
        context?.let { shownLoading.show(it, args.firstOrNull()) }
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
