package com.dradalin.chatsdk.repository.event

/**
 * An event arrived whose seq skips past the log's last one, so events are missing before it.
 */
internal object EventLogFutureEvent : EventLogBaseEvent()
