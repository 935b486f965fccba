/*
 * Lets callers ask for io, computation or main-thread RxJava schedulers through one interface
 * instead of naming them directly. Android maps each to the real RxJava pools and the Android main
 * thread.
 */
package com.xh.datacenter.base.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface ISchedulerProvider {

    fun io(): Scheduler
    fun computation(): Scheduler
    fun main(): Scheduler

    object Android: ISchedulerProvider {
        override fun io(): Scheduler {
            return Schedulers.io()
        }

        override fun computation(): Scheduler {
            return Schedulers.computation()
        }

        override fun main(): Scheduler {
            return AndroidSchedulers.mainThread()
        }
    }

    /**
     * Every method returns the trampoline scheduler, which queues work on the calling thread, so
     * chained work finishes synchronously without thread switches.
     */
    object Trampoline: ISchedulerProvider {
        override fun io(): Scheduler {
            return Schedulers.trampoline()
        }

        override fun computation(): Scheduler {
            return Schedulers.trampoline()
        }

        override fun main(): Scheduler {
            return Schedulers.trampoline()
        }
    }

}
