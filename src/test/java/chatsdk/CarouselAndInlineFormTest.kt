/*
 * A Robolectric test in which the local backend's flows send a carousel and then a reply with a
 * component view attached. The test checks that the carousel's pages appear in the message list.
 * It then checks that a button opens a form inline as the last list item, with focus on the form's
 * Street field.
 */
package chatsdk

import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.dradalin.chatsdk.chatmessages.InlineFormAdapterItem
import com.dradalin.chatsdk.views.CarouselView
import com.dradalin.chatsdk.views.ComponentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarouselAndInlineFormTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun carouselAndInlineFormShowInTheListAndTheFormsFirstTextInputTakesFocus() {
        screen.open()
        screen.chat.flows.reply(screen.customer, "plans")
        // The lookup returns null until a shown carousel exists, so the wait holds until one
        // appears whose texts include the first card's button.
        screen.waitUntil { screen.messagesView.first<CarouselView> { it.isShown }?.texts()?.contains("Switch to Basic") == true }
        val carousel = screen.messagesView.first<CarouselView> { it.isShown }!!
        // Three cards, each a page of the ViewPager.
        assertEquals(3, carousel.first<ViewPager>()!!.adapter!!.count)
        // Texts from the second card are present, since a ViewPager keeps the page next to the
        // current one laid out by default.
        assertTrue(carousel.texts().containsAll(listOf("Basic: \$30 a month", "5GB of data", "Plus: \$45 a month", "Switch to Plus")))

        // A reply with a component view attached, and a button that opens a form inline.
        screen.chat.flows.reply(screen.customer, "address")
        screen.waitUntil { screen.messagesView.first<ComponentView> { it.texts().contains("12 Main St, Springfield") } != null }
        screen.tapMessageButton("Update my address")
        // The inline form is added as the adapter's last item.
        screen.waitUntil { screen.messagesView.messagesAdapter.let { it.getItem(it.itemCount - 1) is InlineFormAdapterItem } }
        // Focus moves to the form's first text input once it is laid out, so this is awaited
        // rather than read at once.
        screen.waitUntil { screen.messagesView.first<EditText> { it.hint == "Street" }?.isFocused == true }
    }
}
