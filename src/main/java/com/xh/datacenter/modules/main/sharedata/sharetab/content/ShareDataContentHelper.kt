/*
 * Checks whether two share-data lists have any content, picking the teacher or student API by
 * role: one request sends the flag true with the year, the other sends false with the grade. Each
 * loader starts both requests at once and keeps a two-slot Boolean list and an AtomicInteger local
 * to that call. checkResult fills a slot and bumps the counter from both the success and the error
 * handlers. When the counter reaches two, the list goes to getSingleRequest's lambda, which
 * reports the two flags to the caller.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab.content

import android.annotation.SuppressLint
import com.xh.datacenter.common.api.ShareLibSettingApi
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicInteger

class ShareDataContentHelper {
    /**
     * The defaults (sort 7, page 0, pageSize 1) fetch just one item, which is enough to tell empty
     * from non-empty. queryResult runs once, after both requests end, with slot 0 as personal and
     * slot 1 as school.
     */
    fun getSingleRequest(
        isTeacher: Boolean,
        folderId: String?,
        grade: Int,
        year: Int,
        subject: Int,
        sort: Int = 7,
        page: Int = 0,
        pageSize: Int = 1,
        queryResult: (personal: Boolean, school: Boolean) -> Unit
    ) {
        if (isTeacher) {
            // checkResult sets a slot before it counts that request, so both slots hold values
            // before this lambda runs; the ?: false fallbacks only satisfy the nullable type.
            loadTeacherShareDataResource2(folderId, grade, year, subject, page, pageSize, sort) { results ->
                val personal = results[0] ?: false
                val school = results[1] ?: false
                queryResult(personal, school)
            }
        } else {
            loadShareDataResource2(folderId, grade, year, subject, page, pageSize, sort) { results ->
                val personal = results[0] ?: false
                val school = results[1] ?: false
                queryResult(personal, school)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadTeacherShareDataResource2(
        folderId: String?,
        grade: Int,
        year: Int,
        subject: Int,
        page: Int,
        pageSize: Int,
        sort: Int,
        onSuccessInvoke: (List<Boolean?>) -> Unit
    ) {
        val requestSize = 2
        // The list is pre-filled with two nulls so checkResult can set by index in whichever order
        // the responses arrive; set on an empty ArrayList would throw.
        val results: MutableList<Boolean?> =
            (ArrayList<Boolean?>(requestSize)).apply { repeat (requestSize){ add(null) } }

        // Counts finished requests, whether they succeeded or failed, across both subscriptions of
        // this call.
        val counter = AtomicInteger(0)

        ShareLibSettingApi.Teacher.loadTeacherShareDataResource(
            true,
            folderId,
            year,
            subject,
            page,
            pageSize,
            sort,
            false
        )
            .compose(RxNetHelper.main())
            .doOnSuccess { resources ->
                checkResult(0, resources.isNotEmpty(), counter, results, onSuccessInvoke)
            }
            .doOnError {
                // A failed request counts as finished with no content, so the pair still
                // completes. Single.never() then swallows the error, so subscribe() gets no error.
                checkResult(0, false, counter, results, onSuccessInvoke)
            }
            .doFinally { }
            .onErrorResumeNext(Single.never())
            .subscribe()

        // The second request writes slot 1.
        ShareLibSettingApi.Teacher.loadTeacherShareDataResource(
            false,
            folderId,
            grade,
            subject,
            page,
            pageSize,
            sort,
            false
        )
            .compose(RxNetHelper.main())
            .doOnSuccess { resources ->
                checkResult(1, resources.isNotEmpty(), counter, results, onSuccessInvoke)
            }
            .doOnError {
                checkResult(1, false, counter, results, onSuccessInvoke)
            }
            .doFinally { }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    private fun loadShareDataResource2(
        folderId: String?,
        grade: Int,
        year: Int,
        subject: Int,
        page: Int,
        pageSize: Int,
        sort: Int,
        onSuccessInvoke: (List<Boolean?>) -> Unit
    ) {
        val requestSize = 2
        val results: MutableList<Boolean?> =
            (ArrayList<Boolean?>(requestSize)).apply { repeat (requestSize){ add(null) } }

        val counter = AtomicInteger(0)

        ShareLibSettingApi.Student.loadShareDataResource(
            true,
            folderId,
            year,
            subject,
            page,
            pageSize,
            sort,
            false
        )
            .compose(RxNetHelper.main())
            .doOnSuccess { resources ->
                checkResult(0, resources.isNotEmpty(), counter, results, onSuccessInvoke)
            }
            .doOnError {
                checkResult(0, false, counter, results, onSuccessInvoke)
            }
            .doFinally { }
            .onErrorResumeNext(Single.never())
            .subscribe()

        ShareLibSettingApi.Student.loadShareDataResource(
            false,
            folderId,
            grade,
            subject,
            page,
            pageSize,
            sort,
            false
        )
            .compose(RxNetHelper.main())
            .doOnSuccess { resources ->
                checkResult(1, resources.isNotEmpty(), counter, results, onSuccessInvoke)
            }
            .doOnError {
                checkResult(1, false, counter, results, onSuccessInvoke)
            }
            .doFinally { }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    /**
     * The fixed 2 must match requestSize, and each request must call here exactly once. Otherwise
     * the callback fires early or never; a third call reads 3 and does not fire it again.
     */
    private fun checkResult(
        index: Int, result: Boolean,
        counter: AtomicInteger,
        results: MutableList<Boolean?>,
        checkOverCallback: (List<Boolean?>) -> Unit
    ) {
        results[index] = result
        val counter = counter.incrementAndGet()
        if (counter == 2) {
            checkOverCallback.invoke(results)
        }
    }
}
