/*
 * Lists the layouts of the input area, and each one records whether it includes the composer.
 */
package com.dradalin.chatsdk.state

/**
 * hasComposer is true only for the four constants whose names contain Composer.
 */
internal enum class InputState(val hasComposer: Boolean) {
    NewQuestionAlone(hasComposer = false),
    QuickRepliesAlone(hasComposer = false),
    QuickRepliesAndNewQuestion(hasComposer = false),
    QuickRepliesAndComposer(hasComposer = true),
    ComposerAndHiddenQuickReplies(hasComposer = true),
    ComposerAndSuggestions(hasComposer = true),
    ComposerAlone(hasComposer = true),
    Empty(hasComposer = false),
    Inset(hasComposer = false),
    InsetWithNewQuestion(hasComposer = false)
}
