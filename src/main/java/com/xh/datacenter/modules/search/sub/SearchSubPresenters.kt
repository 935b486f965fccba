/*
 * Supplies the list presenters for a search sub-page that query resources by keyword, resource
 * type, selected teacher/library and optional label, and that let the user collect or preview a
 * result. BaseSearchPresenter keeps the current filters. A filter change that differs from the
 * stored value bumps a version counter and marks the next load as a refresh. startLoadNetWorkData
 * cancels any running search before building a new one through the subclass's
 * createSearchFromTeacherDataSource, and reports the results to the view through a proxy.
 * changeTeacher must run before changeResourceType or any load, because the lateinit fields are
 * read there.
 */
package com.xh.datacenter.modules.search.sub

import com.xh.datacenter.base.ui.base.BaseTestableListPresenter
import com.xh.datacenter.base.util.ISchedulerProvider
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.SearchMyResourceParams
import com.xh.datacenter.common.api.params.SearchTeachResourceParams
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.ResourceInfoList
import com.xh.datacenter.common.bean.ResourceType
import com.xh.datacenter.common.helper.ResourceCollectionStatusSyncHelper
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.search.main.SearchMainContract
import com.xh.tingsd.commoncore.help.LogHelper
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.lang.reflect.Proxy

/**
 * Only a container that groups the shared base presenter and its two concrete variants.
 */
class SearchSubPresenters {

    abstract class BaseSearchPresenter(schedulerProvider: ISchedulerProvider = ISchedulerProvider.Android)
        : BaseTestableListPresenter<SearchSubContract.View, ResourceInfo>(schedulerProvider)
            , SearchSubContract.Presenter {
        companion object {
            private val TAG = SearchSubPresenters::class.java.simpleName
            /**
             * These codes are sent to the collect API and then stored as the resource's
             * collectStatus.
             */
            private const val ACTION_COLLECT: Int = 1
            private const val ACTION_UNCOLLECT: Int = 2
        }

        /**
         * Both collecting and the subclass searches go through this property, so assigning another
         * ResourceApi changes every request.
         */
        var resourceApi: ResourceApi = ResourceApi
        // Forwards view calls to the attached view; calls are dropped while no view is attached
        protected val mViewProxy: SearchSubContract.View = Proxy.newProxyInstance(javaClass.classLoader, arrayOf<Class<*>>(SearchSubContract.View::class.java)){ _, method, args ->
            mView?.run {
                // A reflection proxy passes null args for a method without parameters, so that
                // case needs its own invoke.
                if (args == null) {
                    method.invoke(mView)
                } else {
                    method.invoke(mView, *args)
                }
            }
        } as SearchSubContract.View
        /**
         * Set only through changeTeacher; changeResourceType and every load read it, and they
         * throw UninitializedPropertyAccessException if it was never set.
         */
        lateinit var mSelectedTeacher: SearchMainContract.ParcelableTeacher
            private set
        lateinit var mResourceTypeId: String
            private set
        /**
         * Starts empty, so a first changeKeyword("") is not treated as a change and does not mark
         * a refresh.
         */
        var mKeyword: String = ""
            private set
        var mLabelId: String? = null
            private set

        private var mSearchDisposable: Disposable? = null

        /**
         * Starts true so the first load counts as a refresh.
         */
        private var needRefresh: Boolean = true

        /**
         * Bumped on every filter change so a finishing load can tell whether filters changed while
         * it ran.
         */
        private var mRefreshVersion: Int = 0

        /**
         * Records the message both as a user event and as an info log line.
         */
        private fun log(msg: String) {
            UserEventHelper.event("搜索Presenter - $msg")
            LogHelper.i(TAG, msg)
        }

        /**
         * Any differing teacher (by equals), or the first one, marks a refresh before it is
         * stored; load-more is then enabled only for a valid id, so "-1" turns it off.
         */
        override fun changeTeacher(teacher: SearchMainContract.ParcelableTeacher) {
            if (!this::mSelectedTeacher.isInitialized || mSelectedTeacher != teacher) {
                log("更换老师 id = ${teacher.teacherId}")
                refresh()
            }
            mSelectedTeacher = teacher
            mViewProxy.enableLoadMore(isValidTeacherId(teacher.teacherId))
        }

        @Deprecated("兼容")
        override fun changeTeacherId(teacherId: String) {
            super.changeTeacherId(teacherId)
        }

        override fun changeResourceType(resourceType: ResourceType) {
            // Unlike the keyword and teacher setters, the new id is stored before refresh is
            // called.
            if (!this::mResourceTypeId.isInitialized || mResourceTypeId != resourceType.resourceTypeId) {
                log("更换资源类型 ${resourceType}")
                mResourceTypeId = resourceType.resourceTypeId
                refresh()
            }
            mViewProxy.enableLoadMore(isValidTeacherId(mSelectedTeacher.teacherId))
        }

        override fun changeKeyword(keyword: String) {
            // The keyword is stored even when it is unchanged, which is harmless because it is the
            // same value.
            if (mKeyword != keyword) {
                log("更换关键字 old = ${mKeyword} new = $keyword")
                refresh()
            }
            mKeyword = keyword
        }

        override fun changeLabel(label: LabelInfo?) {
            // A label whose labelId is null or blank counts as no label; going from label "5" to a
            // blank one gives null, which differs, so it marks a refresh and clears mLabelId.
            label?.takeIf { !it.labelId.isNullOrBlank() }.run {
                val labelId = this?.labelId
                if (mLabelId != labelId) {
                    log("更换标签 old = ${mLabelId} new = $labelId")
                    refresh()
                }
                mLabelId = labelId
            }
        }

        /**
         * Only marks state; no request is started here.
         */
        private fun refresh() {
            needRefresh = true
            mRefreshVersion++
        }

        override fun needRefresh(): Boolean {
            return needRefresh
        }

        override fun isValidTeacherId(teacherId: String): Boolean {
            // Blank and "-1" are rejected, so "-2" or "-4" count as valid.
            return !teacherId.isBlank() && teacherId != "-1"
        }

        override fun startLoadNetWorkData(isRefresh: Boolean, currentPage: Int, pageSize: Int, autoFinish: Boolean) {
            // Disposing the earlier search keeps its callbacks from delivering a stale page after
            // the filters have changed.
            mSearchDisposable?.takeUnless { it.isDisposed }?.run {
                dispose()
                mSearchDisposable = null
            }
            log("搜索老师 - teacherId = ${mSelectedTeacher.teacherId} resourceTypeId = ${mResourceTypeId} keyword = ${mKeyword} labelId = ${mLabelId}")
            // Captured now so the completion callback can compare it with the counter after any
            // later filter changes.
            val refreshVersion = mRefreshVersion
            mSearchDisposable = createSearchFromTeacherDataSource(mKeyword, mResourceTypeId, mSelectedTeacher, currentPage, pageSize, mLabelId)
                    .observeOn(schedulerProvider.main())
                    .doAfterSuccess {
                        // The count and highlight are refreshed only for a refresh or page 0, so
                        // later pages leave the header alone.
                        if (isRefresh || currentPage == 0) {
                            mViewProxy.updateResourceCountAndHighlight(it.totalCount, mKeyword)
                        }
                    }
                    .map {
                        // A null list becomes an empty ArrayList, so the view gets a valid empty
                        // page.
                        ArrayList(it.list ?: emptyList())
                    }.requestNoLoading(Consumer {
                mViewProxy.dataLoadSuccess(it, autoFinish)
            }, Consumer {
                // A null error message is passed on as an empty string.
                mViewProxy.dataLoadFailure(it.message ?: "", autoFinish)
            }, Action {
                // needRefresh is cleared only in this callback, and only when no change arrived
                // after this load started; otherwise the next load stays marked as a refresh.
                if (refreshVersion == mRefreshVersion) {
                    needRefresh = false
                }
            })
        }

        /**
         * Returns a Single that fails with UnsupportedOperationException when subscribed; searches
         * are built by createSearchFromTeacherDataSource inside startLoadNetWorkData instead.
         */
        override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
            return Single.error(UnsupportedOperationException())
        }

        override fun doCollect(resource: ResourceInfo) {
            // Resources without an id are ignored, and no request is sent for them.
            if (resource.id == null) {
                return
            }
            // The action is taken from the current state: a collected resource sends
            // ACTION_UNCOLLECT (2), any other sends ACTION_COLLECT (1).
            val action = if (resource.isCollection) ACTION_UNCOLLECT else ACTION_COLLECT
            resourceApi.studentCollUnCollectionRes(action, resource).request(Consumer {
                // isCollection still shows the state from before the request here, because
                // collectStatus is only updated below.
                if (resource.isCollection) {
                    mViewProxy.uncollectSuccess()
                } else {
                    mViewProxy.collectSuccess()
                }
                // The local status is changed first, so the sync helper and the view update both
                // see the new value.
                resource.collectStatus = action
                ResourceCollectionStatusSyncHelper.statusChanged(resource)
                mViewProxy.updateCollectStatus(resource.id!!)
            })
        }

        /**
         * Asks the preview manager to open the resource and hands its result to the view.
         */
        override fun onFileClicked(resource: ResourceInfo) {
            FilePreviewManager.get()
                .open(resource)
                .request(Consumer { result ->
                    mViewProxy.openPreview(result)
                })
        }
    }

    /**
     * Searches with searchMyResource, using the user's school, subject and grade or year filters.
     */
    class Teacher(schedulerProvider: ISchedulerProvider = ISchedulerProvider.Android): BaseSearchPresenter(schedulerProvider) {
        override fun createSearchFromTeacherDataSource(
                keyword: String,
                resourceTypeId: String,
                select: SearchMainContract.ParcelableTeacher,
                currentPage: Int,
                pageSize: Int,
                labelId: String?
        ): Single<ResourceInfoList> {
            val info = UserInfoManager.get()
            return resourceApi.searchMyResource(SearchMyResourceParams(key = keyword
                    , resourceType = resourceTypeId
                    , libraryId = if (select.teacherId == "-4") "-2" else select.teacherId
                    , schoolId = info.schoolId
                    , grades = if (select.teacherId != "-2") info.getGradesIds() else null
                    , subjects = info.getSubjectsIds()
                    , years = if (select.teacherId == "-2") info.getYearsIds() else null
                    , labelId = labelId
                    , page = currentPage
                    , pageSize = pageSize))
        }


    }

    /**
     * Searches with searchTeacherResource for the student's classes.
     */
    class Student(schedulerProvider: ISchedulerProvider = ISchedulerProvider.Android): BaseSearchPresenter(schedulerProvider) {
        override fun createSearchFromTeacherDataSource(
                keyword: String,
                resourceTypeId: String,
                select: SearchMainContract.ParcelableTeacher,
                currentPage: Int,
                pageSize: Int,
                labelId: String?
        ): Single<ResourceInfoList> {
            val info = UserInfoManager.get()
            return resourceApi.searchTeacherResource(SearchTeachResourceParams(classIds = info.listClassId
                    , page = currentPage
                    , pageSize = pageSize
                    , resourceType = resourceTypeId
                    , key = keyword
                    , libraryId = if (select.teacherId == "-4") "-2" else select.teacherId
                    , schoolId = info.schoolId
                    , labelId = labelId), path = if (select.teacherId == "-4") {
                "/api/v1/student/resources/search"
            } else {
                "/api/v2/pub/students/%s/resources/search"
            })
        }


    }

}
