package com.dradalin.chatsdk.repository.event

/**
 * Base of the events EventLog emits on its eventLogSubject.
 */
internal abstract class EventLogBaseEvent
