package com.dradalin.chatsdk.handler

/**
 * Handler for chat events that the caller sets on ASAPP.chatEventHandler.
 */
interface ASAPPChatEventHandler
