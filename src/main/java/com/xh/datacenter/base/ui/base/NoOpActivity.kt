/*
 * Header activity base with an empty initView and a presenter that does nothing.
 */
package com.xh.datacenter.base.ui.base

abstract class NoOpActivity : BaseHeaderActivity<NoOpContract.View, NoOpPresenter>(), NoOpContract.View {
    override fun initView() {
    }

    override fun initPresenter(): NoOpPresenter = NoOpPresenter()
}
