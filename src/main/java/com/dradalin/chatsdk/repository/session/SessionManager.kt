/*
 * Keeps the current session in one mutable container that is loaded from Storage at construction.
 * It pushes that container to subscribers through a BehaviorSubject, which replays the latest
 * value to late subscribers. Saving writes to or clears Storage before publishing.
 */
package com.dradalin.chatsdk.repository.session

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.repository.storage.Storage

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class SessionManager @Inject constructor(private val storage: Storage) {
    companion object {
        private val TAG = SessionManager::class.java.simpleName
    }

    private var sessionContainer: SessionContainer = SessionContainer(sessionFromStorage)

    val sessionContainerSubject: Subject<SessionContainer> = BehaviorSubject.create()

    init {
        sessionContainerSubject.onNext(sessionContainer)
    }

    val hasSession get() = sessionContainer.asappSession != null

    val currentSession get() = sessionContainer.asappSession

    /**
     * Divides authTime by 1000 before passing it to Date as milliseconds; with no session the
     * result is Date(0).
     */
    val sessionAuthTime
        get() = currentSession?.authTime?.let { Date(it / 1000) } ?: Date(0L)

    fun saveAndPublishNewSession(newSession: ASAPPSession?) {
        ASAPPLog.d(TAG, "Saving and publishing session: ${newSession?.id}")

        // Data class equality compares field values, so an equal session, or null twice, skips
        // storage and publishing.
        if (newSession == currentSession) {
            ASAPPLog.d(TAG, "Session is same as previous. No-op")
            return
        }

        newSession?.let {
            storage.saveSession(it)
        } ?: storage.clearSession()

        // The same container instance is mutated and re-emitted.
        sessionContainer.asappSession = newSession
        sessionContainerSubject.onNext(sessionContainer)
    }

    private val sessionFromStorage get() = storage.getSession()

    class SessionContainer(var asappSession: ASAPPSession?)
}
