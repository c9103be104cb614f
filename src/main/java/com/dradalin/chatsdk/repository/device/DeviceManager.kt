/*
 * Keeps the push-notification device registration, kept in storage, in step with the current push
 * token and user. A token change removes the stored device and starts a delayed, authenticated
 * registration, and the device id the server returns is saved together with that token and user.
 * De-registration asks the server to remove the stored device under a fresh or earlier session,
 * and deletes it locally on success. registeredNotificationRecipient is set when a registration
 * starts, and the result is saved only if that same object is still set when the result arrives.
 */
package com.dradalin.chatsdk.repository.device

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.repository.auth.AuthManager
import com.dradalin.chatsdk.repository.session.NoSessionException
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.repository.storage.Storage
import com.dradalin.chatsdk.requestmanager.UserDeviceRequestManager
import com.dradalin.chatsdk.requestmanager.UserManager
import com.dradalin.churros.rx.andThenRun

import io.reactivex.Scheduler
import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
internal class DeviceManager @Inject constructor(
    private val userDeviceRequestManager: UserDeviceRequestManager,
    private val sessionManager: SessionManager,
    private val authManager: AuthManager,
    private val userManager: UserManager,
    private val storage: Storage,
    @Named("io") private val scheduler: Scheduler
) {

    /**
     * Latest recipient whose registration is in flight or done; null after clearDevice or a failed
     * registration.
     */
    private var registeredNotificationRecipient: NotificationRecipient? = null

    private fun getStoredDevice() = storage.getASAPPDevice()

    private fun getUserIdentifier() = userManager.user.validIdentifier

    fun updateDevicePushToken(newToken: String) {
        val device = getStoredDevice()

        // Returns early when both token and user match the stored device, or the token is blank;
        // with no stored device, device?.deviceToken is null, so any non-blank token goes on to
        // register.
        if ((newToken == device?.deviceToken && getUserIdentifier() == device.userId) ||
            newToken.isBlank()
        ) {
            ASAPPLog.d(TAG, "(updateDevicePushToken) No changes, doing nothing.")
            return
        }

        ASAPPLog.d(TAG, "(updateDevicePushToken) New token, removing old device...")

        // The old device is dropped at once, so storage holds no device until the new registration
        // succeeds.
        storage.removeASAPPDevice()

        triggerRegisterDeviceToken(NotificationRecipient(newToken, getUserIdentifier()))
    }

    fun clearDevice() {
        // Nulling this makes any in-flight registration skip saving its result.
        registeredNotificationRecipient = null
        storage.removeASAPPDevice()
    }

    fun deregisterDevice() {
        ASAPPLog.d(TAG, "De-registering device ")
        val user = userManager.user
        // The session captured here is the fallback if the auth refresh below fails.
        val session = sessionManager.currentSession?.copy()
        val device = getStoredDevice()?.copy()

        // Only a device stored for the current user's identifier is de-registered; otherwise no
        // server call is made.
        if (device == null || device.userId != user.validIdentifier) {
            ASAPPLog.w(TAG, "De-registering device failed: given user/device do not match")
            return
        }

        authManager.requestSessionForUser(user)
            .onErrorReturn {
                ASAPPLog.w(
                    TAG,
                    "(deregisterDevice) Could not refresh auth for $user, trying backup session..."
                )
                // Without an earlier session, NoSessionException reaches the error handlers and
                // the stored device is kept.
                session ?: throw NoSessionException
            }
            .doOnError { ASAPPLog.e(TAG, "(deregisterDevice) Can't de-register: no valid session for $user") }
            .flatMapCompletable {
                userDeviceRequestManager.deregisterDevice(it, device.asappDeviceId)
            }
            .subscribe({
                ASAPPLog.d(TAG, "De-registering successful.")
                storage.removeASAPPDevice()
            }, {
                ASAPPLog.w(TAG, "De-registering error: $it")
            })
    }

    private fun triggerRegisterDeviceToken(notificationRecipient: NotificationRecipient) {
        // Set before the async chain starts, so its success handler can compare identities against
        // later calls.
        registeredNotificationRecipient = notificationRecipient
        ASAPPLog.d(TAG, "(triggerRegisterDeviceToken) triggering register call...")
        // Waits one second on the scheduler, then requires authentication; an auth error skips the
        // register call and goes to the failure branch.
        Single.timer(1, TimeUnit.SECONDS, scheduler)
            .subscribeOn(scheduler)
            .flatMapCompletable { authManager.createAuthenticatedCompletable() }
            .doOnError {
                ASAPPLog.e(TAG, "Error in triggerRegisterDeviceToken", it)
            }
            .andThenRun {
                ASAPPLog.d(TAG, "Registering device $notificationRecipient")
                userDeviceRequestManager.registerDevice(notificationRecipient.deviceToken)
            }
            .doOnSuccess {
                ASAPPLog.d(TAG, "Response to device register: $it.")
            }
            .map {
                // A response with no device id becomes an error, so nothing is saved for it.
                it.device?.deviceId ?: throw IllegalStateException(
                    "Invalid response from device register"
                )
            }
            .subscribe({
                // A registration that clearDevice or a newer token replaced meanwhile is not saved.
                if (registeredNotificationRecipient !== notificationRecipient) return@subscribe
                val device = ASAPPDevice(
                    notificationRecipient.userId,
                    notificationRecipient.deviceToken,
                    it
                )
                ASAPPLog.d(TAG, "Saved $device")
                storage.saveASAPPDevice(device)
            }, {
                ASAPPLog.w(TAG, "error while registering device: $it")
                registeredNotificationRecipient = null
            })
    }

    companion object {
        internal val TAG = DeviceManager::class.java.simpleName
    }
}
