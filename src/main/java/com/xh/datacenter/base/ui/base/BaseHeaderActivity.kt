/*
 * Adds a shared header bar to BaseActivity, with a title, a back button, a right button, a divider
 * line and a subtitle. initView calls initTitle, which finds the header views by id and binds
 * their clicks to the overridable onBackView and onRightView. Every other helper looks up its view
 * by id and ignores a missing one through safe calls and casts. Disposables added by subclasses
 * are collected in a lazily built helper and all cleared in onDestroy.
 */
package com.xh.datacenter.base.ui.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xh.datacenter.base.R
import com.xh.tingsd.commoncore.call.OnShakeClickListener
import com.xh.tingsd.commoncore.help.DisposableHelper
import com.xh.xhcore.common.base.XhBasePresenter
import io.reactivex.disposables.Disposable

abstract class BaseHeaderActivity<V, T : XhBasePresenter<V>> : BaseActivity<V, T>() {
    /**
     * Lazy, so the helper is built only on first access. onDestroy always accesses it.
     */
    private val disposableHelperLazy = lazy { DisposableHelper() }

    private val disposableHelper: DisposableHelper
        get() = disposableHelperLazy.value

    private var backView: View? = null
    private var rightView: View? = null

    override fun initView() {
        initTitle()
    }

    protected fun initTitle() {
        // Copies the activity's current title into the header unless a subclass returns false from
        // useLabel.
        if (useLabel()) {
            changeTitle(title)
        }

        backView = findViewById(R.id.include_header_back)
        // The second callback is empty, so the back button acts only through onViewClick.
        backView?.setOnClickListener(object : OnShakeClickListener() {
            override fun onViewClick(v: View) {
                onBackView()
            }

            override fun onShakeClick(v: View) {
            }
        })

        rightView = findViewById(R.id.include_header_right)
        // Unlike the back button, the second callback is forwarded to the activity's onShakeClick
        // with the view's id.
        rightView?.setOnClickListener(object : OnShakeClickListener() {
            override fun onViewClick(v: View) {
                onRightView()
            }

            override fun onShakeClick(v: View) {
                this@BaseHeaderActivity.onShakeClick(v, v.id)
            }
        })
    }

    /**
     * Keeps the header text in step with every later setTitle call, whatever useLabel returns.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        changeTitle(title)
    }

    open fun useLabel() = true

    protected fun updateHeaderLine(show: Boolean) {
        findViewById<View>(R.id.include_header_line)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    protected fun showSubTitle(subText: String) {
        getSubTitle()?.apply {
            visibility = View.VISIBLE
            text = subText
        }
    }

    protected fun hide() {
        getSubTitle()?.visibility = View.GONE
    }

    protected fun changeTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.include_header_title)?.text = title
    }

    /**
     * A null text only makes the view visible and leaves the current right label unchanged.
     */
    protected fun showRightView(rightText: String? = null) {
        rightView?.visibility = View.VISIBLE
        if (null != rightText) {
            changeRightText(rightText)
        }
    }

    protected fun showRightView() {
        showRightView(null)
    }

    protected fun hideRightView() {
        rightView?.visibility = View.GONE
    }

    protected fun hideLeftView() {
        backView?.visibility = View.GONE
    }

    protected fun showLeftView() {
        backView?.visibility = View.VISIBLE
    }

    protected fun changeRightText(rightText: String) {
        // The safe cast makes this a no-op when the view is missing or is not a TextView.
        findViewById<View>(R.id.include_header_right_tv).let {
            (it as? TextView)
        }?.text = rightText
    }

    protected fun changeLeftIcon(resId: Int) {
        // Sets the icon only when the back view is an ImageView; other view types are left
        // unchanged.
        findViewById<View>(R.id.include_header_back).let {
            (it as? ImageView)
        }?.setImageResource(resId)
    }

    open fun onRightView() {

    }

    /**
     * By default the back button closes the activity; override it to intercept back.
     */
    open fun onBackView() {
        finish()
    }

    /**
     * 具体标题
     */
    protected fun getSubTitle(): TextView? {
        return null
    }

    /**
     * A null disposable is ignored. The others are held until onDestroy disposes them through
     * removeAll.
     */
    protected fun addDisposable(disposable: Disposable?) {
        disposable?.run {
            disposableHelper.addDisposable(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposableHelper.removeAll()
    }
}
