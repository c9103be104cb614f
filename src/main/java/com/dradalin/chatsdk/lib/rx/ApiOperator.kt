/*
 * Rx extensions that turn a Single of a Retrofit Response into the plain body, a Completable, or a
 * status object that carries a parsed ASAPPApiV2Error.
 */
package com.dradalin.chatsdk.lib.rx

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.lib.ResponseException
import com.dradalin.chatsdk.repository.http.ASAPPApiV2Error
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Only a successful response with an empty body is replaced by default. HTTP errors and other
 * failures still propagate.
 */
fun <T> Single<Response<T>>.tryMapToResult(default: T): Single<T> =
    mapToResult().onErrorResumeNext { error ->
        if (error is ResponseNoBody) Single.just(default)
        else Single.error(error)
    }

/**
 * A status outside 200–299 throws ResponseException, and a successful response with a null body
 * throws ResponseNoBody.
 */
fun <T> Single<Response<T>>.mapToResult(): Single<T> =
    map { response ->
        if (response.isSuccessful) response.body() ?: throw ResponseNoBody
        else throw ResponseException(response)
    }

/**
 * The body is ignored, so any successful response completes.
 */
fun Single<Response<Void>>.mapToCompletable(): Completable =
    flatMapCompletable { response ->
        if (response.isSuccessful) Completable.complete()
        else Completable.error(ResponseException(response))
    }

/**
 * HTTP error codes do not fail the stream. The code and any parsed error body are emitted as data.
 */
fun <T> Single<Response<T>>.mapToStatus(gson: Gson): Single<ResponseStatus> =
    map { response ->
        ResponseStatus(
            response.code(),
            error = getApiError(gson, response.errorBody()),
        )
    }

fun <T> Single<Response<T>>.mapToStatusWithResult(gson: Gson): Single<ResponseStatusWithResult<T>> =
    map { response ->
        ResponseStatusWithResult(
            result = response.body(),
            status = response.code(),
            error = getApiError(gson, response.errorBody()),
        )
    }

/**
 * string() consumes the error body. Successful responses have no error body and give null, and
 * malformed JSON or read errors are logged and also give null.
 */
private fun getApiError(gson: Gson, response: ResponseBody?): ASAPPApiV2Error? = try {
    response?.let { gson.fromJson(it.string(), ASAPPApiV2Error::class.java) }
} catch (e: Throwable) {
    ASAPPLog.w("ApiOperator", "getApiError ", e)
    null
}
