/*
 * Keeps an in-memory table of URL rules for frequently used websites and checks URLs against it.
 * loadData fetches the resources, drops entries that are neither long-term nor inside their time
 * window, and rebuilds the table keyed by a regex made from each entry's host. It then returns
 * only the entries marked for display and can post them on EventBus. getCheckResult, checkUrl and
 * startCheckTime all read that table, so they find nothing until a load has succeeded.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse.manager

import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.utils.TimeUtils
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.commonbrowse.CommonBrowseRefreshDataEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

class CommonBrowseManager private constructor() {

    private val pattern = Pattern.compile("\\w*://([\\w\\d\\-_.*]*)(:\\d+)?[/]?")
    /**
     * The %s is filled with the host regex; any scheme, an optional port and an optional path are
     * then accepted.
     */
    private val patternStr = "\\w*://%s(:[\\d]+)?(/.*)?"

    /**
     * Keys are regex strings and values are their resources; it is a HashMap, so when several keys
     * match a URL, which one getSite picks is not defined.
     */
    private val patternsMap = HashMap<String, ResourceInfo>()

    private fun getWhiteSite(pattern: String?): ResourceInfo? = pattern?.let { patternsMap[pattern] }

    fun logSite() {
        log("常用网址管控数据如下")
        log("${GsonHelper.toJsonExt(patternsMap)}")
    }

    /**
     * 过滤掉既不在指定时间区域内也不是长期的数据
     */
    private fun filterNoUse(data: ArrayList<ResourceInfo>): ArrayList<ResourceInfo> {
        val time = System.currentTimeMillis()
        // One timestamp is taken for the whole list, so every item is judged against the same
        // instant.
        return ArrayList(data.filter { item -> item.isLongReal() || item.inTime(time) })
    }

    /**
     * 过滤不展示的网址
     */
    private fun filterNoShow(data: ArrayList<ResourceInfo>): ArrayList<ResourceInfo> {
        return ArrayList(data.filter {
            it.isShowReal()
        })
    }

    /**
     * 保存管控数据
     */
    private fun saveCommonBrowse(data: ArrayList<ResourceInfo>) {
        log("保存管控数据")
        // The table is cleared so that it holds only the latest load; items with a null, blank or
        // unmatched fileUrl get no entry.
        patternsMap.clear()
        data.forEach { item ->
            log("数据->${GsonHelper.toJsonExt(item)}")
            item.fileUrl?.let {
                if (!it.isBlank()) {
                    log("解析网址的域名->${it}")
                    val matcher = pattern.matcher(it)
                    if (matcher.find() && matcher.groupCount() >= 2) {
                        // Literal parts are quoted and each '*' becomes [\w\-.]*, so
                        // "*.example.com" turns into [\w\-.]* followed by the quoted
                        // ".example.com".
                        val site = matcher.group(1)?.split("*")?.joinToString("[\\w\\-.]*") { part -> Pattern.quote(part) }
                        val pattern = String.format(patternStr, site)
                        log("解析网址的域名 结果->${pattern}")
                        // Two items that produce the same regex share one key, and the later one
                        // replaces the earlier.
                        patternsMap[pattern] = item
                    }
                }
            }
        }
    }

    /**
     * 加载常用网址的管控数据
     */
    fun loadData(sendEvent: Boolean): Single<ArrayList<ResourceInfo>> {
        return ResourceApi.homeBrowseResource()
                .map {
                    log("获取网络的数据数量(${it.size})")
                    filterNoUse(it)
                }
                .doOnSuccess {
                    log("过滤不在指定时间范围内之后的数量(${it.size})")
                    // The table is saved before filterNoShow, so entries hidden from display still
                    // govern URL checks.
                    saveCommonBrowse(it)
                }
                .map {
                    filterNoShow(it)
                }
                .doOnSuccess {
                    if (sendEvent) {
                        EventBus.getDefault().post(CommonBrowseRefreshDataEvent(it))
                    }
                }
    }

    /**
     * 根据网址获取对应的ResourceInfo数据
     */
    private fun getSite(url: String): ResourceInfo? {
        log("根据url获取正则——>(${url})")
        // Each key is compiled on every call, and matches() must cover the whole URL.
        val key = patternsMap.keys.firstOrNull { k ->
            Pattern.compile(k).matcher(url).matches()
        }
        log("检测出对应的正则——>(${key})")
        val whiteSite = getWhiteSite(key)
        log("检测出对应的管控数据——>(${GsonHelper.toJsonExt(whiteSite)})")
        return whiteSite
    }

    /**
     * 返回错误信息
     */
    fun checkUrl(url: String): String? {
        return getCheckResult(url).first
    }

    /**
     * 获取管控数据并返回错误信息
     */
    fun getCheckResult(url: String): Pair<String?, ResourceInfo?> {
        log("开始检查地址管控信息——>(${url})")
        val site = getSite(url)
        if (site == null) {
            log("尚未配置该域名")
            return Pair("尚未配置该域名", null)
        } else {
            // A missing start or end counts as 0, so a missing start never blocks, while a
            // non-long item with no end is always reported as expired.
            val startTime = site.startTimeDate?.time ?: 0
            val endTime = site.endTimeDate?.time ?: 0
            if (!site.isLongReal()) {
                when {
                    System.currentTimeMillis() < startTime -> {
                        log("尚未达到可用时间")
                        return Pair("尚未达到可用时间", site)
                    }
                    System.currentTimeMillis() > endTime -> {
                        log("该域名已过期")
                        return Pair("该域名已过期", site)
                    }
                }
            } else {
                log("该域名是长期的，不受管控")
            }
            // A null message means the URL may be used.
            return Pair(null, site)
        }
    }

    /**
     * 开始到期倒计时
     */
    fun startCheckTime(url: String, onTimeOver: (String) -> Unit): Disposable? {
        log("开始检查网址的到期时间——>(${url})")
        val checkResult = getCheckResult(url)
        // A non-blank message is reported at once and no timer is started.
        checkResult.first?.let {
            if (it.isNotBlank()) {
                onTimeOver.invoke(it)
                return null
            }
        }
        checkResult.second?.let { site ->

            log("开始计算倒计时时间-->${GsonHelper.toJsonExt(site)}")

            val endTime = site.endTimeDate

            // The countdown depends only on endTimeDate, so a long-term entry that has an end date
            // is still counted down.
            endTime?.let {
                log("到期时间-->${TimeUtils.dateToString(it)}")
                // For an end of 10:00:00 and a current time of 09:59:30, the delay is 30000 ms.
                val delay = it.time - System.currentTimeMillis()
                log("延迟时间-->${delay} ms")
                if (delay <= 0) {
                    log("该域名已过期")
                    onTimeOver.invoke("该域名已过期")
                } else {
                    // The caller must dispose the result to cancel the countdown; on error the
                    // expiry is still reported, and the stream then never ends.
                    return Single.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                                log("倒计时正常结束，该域名已过期")
                                onTimeOver.invoke("该域名已过期")
                            }
                            .doOnError {
                                log("倒计时异常结束，该域名已过期")
                                onTimeOver.invoke("该域名已过期")
                            }
                            .onErrorResumeNext(Single.never())
                            .subscribe()
                }
            }

        }
        return null
    }


    companion object {

        private val instance by lazy { CommonBrowseManager() }

        @JvmStatic
        fun get() = instance

        fun log(msg: String) {
            FilePreviewManager.get().log(msg)
        }
    }

}
