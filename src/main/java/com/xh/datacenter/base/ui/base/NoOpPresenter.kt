/*
 * Presenter for the empty contract, adding nothing to BasePresenter.
 */
package com.xh.datacenter.base.ui.base

import com.xh.tingsd.commoncore.base.BasePresenter

class NoOpPresenter : BasePresenter<NoOpContract.View>(), NoOpContract.Presenter
