package com.xh.tingsd.commoncore.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.xhcore.common.base.IBaseView

/**
 * desc MVP Fragment 基类
 * Order: getBundleData and the presenter in onCreate, the layout in onCreateView, initView once
 * the view exists. Loading is shown by the host activity when it is an IBaseView.
 */
abstract class BaseFragment<V, P : BasePresenter<V>> : Fragment(), IBaseView {

    private val presenterLazy = lazy {
        @Suppress("UNCHECKED_CAST")
        initPresenter().also { it.attach(this as V) }
    }

    /**
     * Created and attached on first use, at the latest in onCreate.
     */
    val presenter: P by presenterLazy

    abstract fun layoutId(): Int

    abstract fun initPresenter(): P

    open fun getBundleData() {}

    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBundleData()
        presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenterLazy.isInitialized()) presenter.detach()
    }

    override fun showProgress(vararg args: String) {
        (activity as? IBaseView)?.showProgress(*args)
    }

    override fun hideProgress() {
        (activity as? IBaseView)?.hideProgress()
    }

    override fun showToast(content: String?) {
        MessageHelper.showToast(content)
    }

    override fun requestFailed(vararg content: String) {
        MessageHelper.showToast(content.firstOrNull())
    }
}
