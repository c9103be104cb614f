/*
 * Computes the next UI state for each action without changing the state it is given. Every action
 * starts from a copy of the current state with isReset set to true and auto-suggestions cleared,
 * and each branch then replaces only the fields that action affects. resolveInputState turns the
 * last reply's flags, the suggestions, the keyboard visibility and the live chat flag into one
 * InputState. updateLiveChat recomputes the input and keyboard preference whenever the live chat
 * flag flips.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

internal fun reduceUIState(action: Action, current: UIState): UIState {
    ASAPPLog.d("reduceUIState", "Action: $action")

    // Branches that must keep suggestions copy current.autoSuggestState back in, and isReset stays
    // true except after KeyboardStatusChanged and InlineFormDisplayed.
    var newState = current.copy(
        isReset = true,
        autoSuggestState = AutoSuggestState(false, null)
    )

    // Each argument defaults to the current state, so callers pass only what changed;
    // hasSuggestions defaults to current's value, not to the cleared base value.
    fun resolveInputState(
        lastReply: ASAPPChatMessage? = current.chatState.lastReply,
        hasSuggestions: Boolean = current.autoSuggestState.hasSuggestions,
        isKeyboardVisible: Boolean = current.keyboardState.isVisible,
        isLiveChat: Boolean = current.chatState.isLiveChat
    ): InputState {
        // A null reply makes all three flags false, so resolveInputState(null) gives
        // NewQuestionAlone outside live chat and ComposerAlone in live chat.
        val userCanTypeResponse = lastReply?.userCanTypeResponse ?: false
        val hasQuickReplies = lastReply?.hasQuickReplies ?: false
        val shouldHideNewQuestion = lastReply?.hideNewQuestionButton ?: false
        // Order matters: suggestions win first. For example, a reply that allows typing and has
        // quick replies gives QuickRepliesAndComposer outside live chat with the keyboard hidden,
        // and ComposerAndHiddenQuickReplies with it shown.
        return when {
            hasSuggestions && userCanTypeResponse -> InputState.ComposerAndSuggestions
            userCanTypeResponse && hasQuickReplies && !isLiveChat && !isKeyboardVisible -> InputState.QuickRepliesAndComposer
            userCanTypeResponse && hasQuickReplies && !isLiveChat && isKeyboardVisible -> InputState.ComposerAndHiddenQuickReplies
            // Live chat, or typing allowed without quick replies, falls through to ComposerAlone.
            !userCanTypeResponse && !isLiveChat -> {
                when {
                    !shouldHideNewQuestion && hasQuickReplies -> InputState.QuickRepliesAndNewQuestion
                    !shouldHideNewQuestion -> InputState.NewQuestionAlone
                    hasQuickReplies -> InputState.QuickRepliesAlone
                    else -> InputState.Empty
                }
            }
            else -> InputState.ComposerAlone
        }
    }

    // Entering live chat can only give ComposerAlone or ComposerAndSuggestions, because every
    // quick-reply case needs !isLiveChat; leaving always gives NewQuestionAlone. chatState and
    // keyboardState are rebuilt from current, and the keyboard is preferred visible only during
    // live chat.
    fun updateLiveChat(isLiveChat: Boolean, state: UIState): UIState {
        return state.copy(
            inputState = if (isLiveChat) {
                resolveInputState(isLiveChat = isLiveChat)
            } else {
                InputState.NewQuestionAlone
            },
            chatState = current.chatState.copy(isLiveChat = isLiveChat),
            keyboardState = current.keyboardState.copy(asappPrefersVisible = isLiveChat)
        )
    }

    when (action) {
        /* Chat actions */
        is MessageReceived -> when (action.message.isReply) {
            true -> {
                newState = newState.copy(
                    // The suggestions were cleared above, so the input is resolved without them.
                    inputState = resolveInputState(action.message, hasSuggestions = false),
                    chatState = current.chatState.copy(
                        lastReply = action.message,
                        canDisplayInlineForm = action.message.hasInlineFormAction
                    )
                )
            }
            else -> {
            }
        }

        is NoReplies -> {
            newState = newState.copy(
                inputState = if (current.inputState == InputState.Empty) {
                    InputState.Inset
                } else {
                    resolveInputState(null)
                },
                chatState = current.chatState.copy(lastReply = null)
            )
        }

        is EventReceived -> {
            // A start event is checked before an end event, and any other event keeps the current
            // flag.
            val liveChatNow = when {
                action.event.eventTypeEnum.isStartOfLiveChat -> true
                action.event.eventTypeEnum.isEndOfLiveChat -> false
                else -> current.chatState.isLiveChat
            }
            // The state is rebuilt only when the flag actually changes, so a repeated start event
            // leaves the input as it is.
            if (liveChatNow != current.chatState.isLiveChat) {
                newState = updateLiveChat(liveChatNow, newState)
            }
        }

        is EventListLoaded -> {
            // The most recent start or end event in the list decides the flag.
            val lastLiveChatEvent = action.events
                .findLast {
                    it.eventTypeEnum.isStartOfLiveChat || it.eventTypeEnum.isEndOfLiveChat
                }

            // If the last such event is an end, the first case fails, but action.isLiveChat ==
            // true still gives true. With no such event, the elvis falls back to the current flag,
            // and a null isLiveChat counts as false.
            val liveChatNow = when {
                lastLiveChatEvent?.eventTypeEnum?.isStartOfLiveChat ?: current.chatState.isLiveChat -> true
                action.isLiveChat == true -> true
                else -> false
            }
            if (liveChatNow != current.chatState.isLiveChat) {
                newState = updateLiveChat(liveChatNow, newState)
            }
        }


        /* Keyboard actions */
        is KeyboardStatusChanged -> {
            // userOverridden records a mismatch with the preferred visibility: if the keyboard
            // should be visible and the user hides it, the flag becomes true.
            newState = newState.copy(
                keyboardState = current.keyboardState.copy(
                    userOverridden = action.isVisible != current.keyboardState.asappPrefersVisible,
                    isVisible = action.isVisible
                ),
                inputState = when {
                    // Only the two quick-reply-with-composer states swap with the keyboard; all
                    // other states stay as they were.
                    action.isVisible && current.inputState == InputState.QuickRepliesAndComposer -> {
                        InputState.ComposerAndHiddenQuickReplies
                    }
                    // ComposerAndHiddenQuickReplies goes back to QuickRepliesAndComposer once the
                    // keyboard hides.
                    !action.isVisible && current.inputState == InputState.ComposerAndHiddenQuickReplies -> {
                        InputState.QuickRepliesAndComposer
                    }
                    else -> {
                        current.inputState
                    }
                },
                autoSuggestState = current.autoSuggestState,
                isReset = false
            )
        }

        /* Inline form actions */
        is InlineFormDisplayed -> {
            // An inline form forces the keyboard visible and preferred, whatever the last reply
            // allows.
            newState = newState.copy(
                keyboardState = current.keyboardState.copy(
                    isVisible = true,
                    asappPrefersVisible = true
                ),
                inputState = InputState.NewQuestionAlone,
                isReset = false
            )
        }

        /* Input view actions */
        is QuickReplyTapped -> {
            newState = newState.copy(
                inputState = when (current.inputState) {
                    InputState.QuickRepliesAlone,
                    InputState.QuickRepliesAndNewQuestion,
                    InputState.QuickRepliesAndComposer -> {
                        // Tapping a quick reply replaces any quick-reply state with Inset until
                        // the next reply or NoReplies arrives.
                        InputState.Inset
                    }
                    else -> {
                        current.inputState
                    }
                }
            )
        }

        is TextMessageSent, is DidAskNewQuestion -> {
            // After sending, the keyboard preference follows live chat, and a user override
            // survives only inside live chat.
            newState = newState.copy(
                keyboardState = current.keyboardState.copy(
                    userOverridden = current.keyboardState.userOverridden && current.chatState.isLiveChat,
                    asappPrefersVisible = current.chatState.isLiveChat
                )
            )
            // DidAskNewQuestion leaves the input unchanged. A sent text keeps the input in live
            // chat and moves to Inset otherwise.
            if (action is TextMessageSent) {
                newState = newState.copy(
                    inputState = if (current.chatState.isLiveChat) current.inputState else InputState.Inset
                )
            }
        }

        is MessageSendFailed -> {
            // A failed send restores the input from the current last reply and keeps the current
            // suggestions.
            newState = newState.copy(
                inputState = resolveInputState(),
                autoSuggestState = current.autoSuggestState
            )
        }

        /* User session actions */
        is EnterChatSuccess, is EnterChatFailed -> {
            // hasEnteredChat becomes true only on success; a failure sets it back to false.
            newState = newState.copy(
                chatState = current.chatState.copy(
                    hasEnteredChat = action is EnterChatSuccess
                )
            )
        }
        is DidWaitInInsetState -> {
            // Only an Inset state outside live chat gains the new-question button; otherwise only
            // the base changes apply.
            if (current.inputState == InputState.Inset && !current.chatState.isLiveChat) {
                newState = newState.copy(
                    inputState = InputState.InsetWithNewQuestion
                )
            }
        }
        is UserQueryChanged -> {
            when {
                // hasSuggestions is passed as false because the default would read the current
                // true value while the suggestions are being cleared.
                action.query.isEmpty() && current.inputState == InputState.ComposerAndSuggestions -> {
                    newState = newState.copy(
                        chatState = current.chatState.copy(userQuery = action.query),
                        inputState = resolveInputState(hasSuggestions = false)
                    )
                }
                else -> {
                    // Any other query change keeps the suggestions and the current input.
                    newState = newState.copy(
                        autoSuggestState = current.autoSuggestState,
                        chatState = current.chatState.copy(userQuery = action.query)
                    )
                }
            }
        }
        is AutoSuggestionFetched -> {
            when (current.inputState) {
                InputState.ComposerAlone, InputState.ComposerAndSuggestions, InputState.QuickRepliesAndComposer, InputState.ComposerAndHiddenQuickReplies -> {
                    if (current.chatState.userQuery.isNotEmpty()) {
                        // A null or empty suggestion list sets hasSuggestions to false, yet the
                        // input still becomes ComposerAndSuggestions.
                        val hasSuggestions = !action.event.suggestions.isNullOrEmpty()
                        newState = newState.copy(
                            autoSuggestState = AutoSuggestState(hasSuggestions, action.event),
                            inputState = InputState.ComposerAndSuggestions
                        )
                    } else {
                        // In both log-only branches the suggestions stay cleared by the base
                        // state.
                        ASAPPLog.w("reduceUIState", "Not suggesting with empty query")
                    }
                }
                else -> {
                    ASAPPLog.w("reduceUIState", "No suggestions to show")
                }
            }
        }
        is SDKSettingsUpdated -> {
            // The upload icon shows if either document or photo uploading is enabled.
            val isUploadingEnabled = action.sdkSettings.isDocumentUploadingEnabled || action.sdkSettings.isPhotoUploadingEnabled
            newState = newState.copy(
                chatState = newState.chatState.copy(
                    canDisplayUploadIcon = isUploadingEnabled
                )
            )
        }
    }

    return newState
}
