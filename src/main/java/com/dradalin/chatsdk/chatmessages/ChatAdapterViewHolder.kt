/*
 * Sealed base for chat row holders. Each one inflates its layout against the container without
 * attaching it, and keeps the container's context for binding.
 */
package com.dradalin.chatsdk.chatmessages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

sealed class ChatAdapterViewHolder(container: ViewGroup, @LayoutRes layout: Int) : RecyclerView.ViewHolder(LayoutInflater.from(container.context).inflate(layout, container, false)) {
    protected val context: Context
    /**
     * Every subclass must bind a full item; position is the adapter position being bound.
     */
    abstract fun bindData(item: ChatAdapterItem, position: Int)

    /**
     * Partial updates do nothing unless a subclass overrides this.
     */
    open fun bindDataWithPayload(item: ChatAdapterItem, position: Int, payload: List<MessageAdapterItemUpdate>) {
    }

    open fun requestAccessibilityFocus() {
        // No-op by default
    }

    init {
        context = container.context
    }
}
