/*
 * Supplies the shared part of every implicit-launch link: the same scheme and authority go into
 * intent filters for matching and into URI builders for building links, so links built here match
 * the registered filters.
 */
package com.xh.datacenter.modules.implicit

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import com.xh.datacenter.common.implicit.CommonImplicitParameter
import com.xh.datacenter.modules.implicit.constant.IntentResolverConstants

object DataCenterImplicitParameter : CommonImplicitParameter {

    override fun addCommonParameter(filter: IntentFilter) {
        filter.addAction(Intent.ACTION_VIEW)
        filter.addDataScheme(IntentResolverConstants.scheme)
        // A null port lets the filter match this authority on any port.
        filter.addDataAuthority(IntentResolverConstants.authority, null)
    }

    override fun appendCommonUri(builder: Uri.Builder) {
        builder.scheme(IntentResolverConstants.scheme)
            .authority(IntentResolverConstants.authority)
    }
}
