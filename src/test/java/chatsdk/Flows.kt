package chatsdk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/* What the flow tests look at and tap on the chat screen and the screens it opens. */

/** This view and those under it, depth first. */
internal fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())

/** The texts shown under this view, depth first. */
internal fun View.texts(): List<String> = tree().filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }

/** The first view of type T under this one that [test] accepts. */
internal inline fun <reified T : View> View.first(crossinline test: (T) -> Boolean = { true }): T? = tree().firstOrNull { it is T && test(it) } as T?

/** Taps the shown button (quick reply or message button) titled [title] under [root]. */
internal fun tapButton(root: View, title: String) {
    val label = root.first<TextView> { it.id == R.id.actionText && it.isShown && it.text.toString() == title } ?: error("no button $title in ${root.texts()}")
    generateSequence(label as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}

/** The titles of the quick replies offered. */
internal fun ChatScreen.quickReplies(): List<String> =
    view<View>(R.id.quickRepliesContainer).tree().filter { it.id == R.id.actionText && it.isShown }.map { (it as TextView).text.toString() }

internal fun ChatScreen.tapQuickReply(title: String) = tapButton(view(R.id.quickRepliesContainer), title)

/** Taps the message button titled [title] once the list shows it. */
internal fun ChatScreen.tapMessageButton(title: String) {
    waitUntil { messagesView.first<TextView> { it.id == R.id.actionText && it.isShown && it.text.toString() == title } != null }
    tapButton(messagesView, title)
}

/** The inset dialog showing the component view [name], while there is one. */
internal fun ChatScreen.componentViewDialog(name: String) =
    activity.supportFragmentManager.findFragmentByTag("ComponentView-$name") as ASAPPComponentViewDialogFragment?

/** The screen that [below] starts, shown in Android's order: [below] pauses, the new one starts, [below] stops. */
internal fun <T : Activity> ChatScreen.started(below: ActivityController<*>, type: Class<T>): ActivityController<T> {
    waitUntil { shadowOf(below.get()).peekNextStartedActivity() != null }
    below.pause()
    return Robolectric.buildActivity(type, shadowOf(below.get()).nextStartedActivity).setup().also { below.stop() }
}
