/*
 * Holds the current user, which starts as asapp.user. Each updateUser call replaces it and pushes
 * the new user to userSubject.
 */
package com.dradalin.chatsdk.requestmanager

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPUser
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class UserManager @Inject constructor(
    asapp: ASAPP
) {

    /**
     * As a PublishSubject, it gives subscribers only users set after they subscribe, never the
     * current one.
     */
    val userSubject: Subject<ASAPPUser> = PublishSubject.create()

    /**
     * Starts as asapp.user. It changes only through updateUser.
     */
    var user: ASAPPUser = asapp.user
        private set

    fun updateUser(user: ASAPPUser) {
        this.user = user
        userSubject.onNext(user)
    }
}
