package com.dradalin.chatsdk.utils

import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPUser

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

private const val TAG = "RequestContext"

/**
 * Asks the user's request context provider for the context sent with a request. The provider is
 * the host app's code and may block, so it is called on subscription, on the given scheduler. An
 * update-context request always asks for a fresh context, since sending a fresh one is its point.
 */
internal fun createContextSingle(
    config: ASAPPConfig,
    user: ASAPPUser,
    companyId: Long?,
    refreshContext: Boolean,
    scheduler: Scheduler = Schedulers.io(),
    isUpdateContext: Boolean = false
): Single<Map<String, Any>> =
    Single.fromCallable {
        ASAPPLog.d(
            TAG,
            "(createContextSingle) appId=${config.appId}, companyId=$companyId, " +
                "refreshContext=$refreshContext, isUpdateContext=$isUpdateContext"
        )
        user.getContext(refreshContext || isUpdateContext)
    }.subscribeOn(scheduler)

/**
 * Builds the user's context, then makes the request the lambda builds from it. Each subscription
 * builds a new context.
 */
internal fun <T> makeRequestAndReturnSingle(
    config: ASAPPConfig,
    user: ASAPPUser,
    companyId: Long?,
    refreshContext: Boolean = false,
    scheduler: Scheduler = Schedulers.io(),
    isUpdateContext: Boolean = false,
    request: (context: Map<String, Any>) -> Single<T>
): Single<T> =
    createContextSingle(config, user, companyId, refreshContext, scheduler, isUpdateContext)
        .flatMap { context -> request(context) }

/**
 * Like makeRequestAndReturnSingle, for requests that answer with no result.
 */
internal fun makeRequestAndReturnCompletable(
    config: ASAPPConfig,
    user: ASAPPUser,
    companyId: Long?,
    refreshContext: Boolean = false,
    scheduler: Scheduler = Schedulers.io(),
    isUpdateContext: Boolean = false,
    request: (context: Map<String, Any>) -> Completable
): Completable =
    createContextSingle(config, user, companyId, refreshContext, scheduler, isUpdateContext)
        .flatMapCompletable { context -> request(context) }
