/*
 * Drives the continue-flow confirmation sheet through the ChatScreen harness. The backend's flows
 * ask the customer whether to continue, and the test waits until the sheet, found by its fragment
 * tag, is shown. It then checks the sheet's texts and both answers. Confirming closes the sheet
 * and records no new question; cancelling closes it and records exactly one ask for the customer.
 */
package chatsdk

import android.view.View
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.fragments.ASAPPBottomSheetConfirmationDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfirmationSheetTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    /**
     * Null while no sheet is attached, which is what the close checks wait for.
     */
    private fun sheet() = screen.activity.supportFragmentManager.findFragmentByTag("ContinueFlowSheet") as ASAPPBottomSheetConfirmationDialogFragment?

    private fun askToContinue(): View {
        screen.chat.flows.askToContinue(screen.customer, "Welcome back", "You were making a payment.", "Continue", "Start over")
        screen.waitUntil { sheet()?.view?.isShown == true }
        // Returns the sheet's root view so callers can read its texts and tap its buttons.
        return sheet()!!.requireView()
    }

    @Test
    fun continueFlowSheetShowsAndAnswersConfirmAndCancel() {
        screen.open()
        val shown = askToContinue()
        assertEquals(listOf("Welcome back", "You were making a payment.", "Continue", "Start over"), shown.texts())
        shown.findViewById<View>(R.id.confirmButton).performClick()
        screen.waitUntil { sheet() == null }
        assertTrue(screen.chat.account.asks(screen.customer).isEmpty())

        // Abandoning the flow asks a new question; the sheet closes once it is asked.
        askToContinue().findViewById<View>(R.id.cancelButton).performClick()
        screen.waitUntil { sheet() == null && screen.chat.account.asks(screen.customer).size == 1 }
    }
}
