package com.dradalin.chatsdk.requestmanager

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPConfig
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ConfigManager @Inject constructor(
    asapp: ASAPP
) {

    /**
     * A PublishSubject only delivers updates made after subscribing. Read `config` for the current
     * value.
     */
    val configSubject: Subject<ASAPPConfig> = PublishSubject.create()

    /**
     * Starts as asapp.config. It changes only through updateConfig.
     */
    var config: ASAPPConfig = asapp.config
        private set

    fun updateConfig(config: ASAPPConfig) {
        this.config = config
        configSubject.onNext(config)
    }
}
