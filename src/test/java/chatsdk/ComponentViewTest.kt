/*
 * A Robolectric test of component views in the inset dialog and in the full-screen details screen.
 * It covers the failure screen and reload, marking of required inputs, server-side validation
 * errors, what each submission sends, and a finish answer that closes the view and runs the next
 * action. The helpers find inputs by name and buttons by title, and they read the latest alert and
 * the flows' last recorded submission.
 */
package chatsdk

import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.activities.ASAPPDetailsActivity
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.dradalin.chatsdk.views.ASAPPButton
import com.dradalin.chatsdk.views.ASAPPRadioButtonItemView
import com.dradalin.chatsdk.views.ComponentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ComponentViewTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    /**
     * Finds the input view whose name matches. The !! fails the test if no input has that name.
     */
    private fun View.input(name: String) = first<View> { it is ASAPPInputViewInterface && it.name == name }!!
    /**
     * Waits until the button is shown before clicking, since answers reload the view.
     */
    private fun View.tap(title: String) {
        screen.waitUntil { first<ASAPPButton> { it.text == title }?.isShown == true }
        first<ASAPPButton> { it.text == title }!!.performClick()
    }
    /**
     * True once a component view in this tree holds loaded component data.
     */
    private fun View.shows() = first<ComponentView>()?.srsComponentData != null
    private fun alert(): String = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /**
     * The data of the submission the flows received most recently.
     */
    private fun sent() = screen.chat.flows.submissions.last().data

    @Test
    fun insetDialogAndDetailsScreenTakeInputsCheckRequiredOnesAndActOnTheAnswers() {
        screen.open()
        screen.chat.flows.reply(screen.customer, "billing")
        // A view that can't be had shows the failure screen, whose reload button loads it.
        screen.backend.reachable = false
        screen.tapMessageButton("Make a payment")
        screen.waitUntil { screen.componentViewDialog("payment")?.view?.findViewById<View>(R.id.failureContainer)?.isShown == true }
        val form = screen.componentViewDialog("payment")!!.requireView()
        // The backend is made reachable again before the reload, so the retry can succeed.
        screen.backend.reachable = true
        form.findViewById<View>(R.id.reloadButton).performClick()
        screen.waitUntil { form.shows() && !form.findViewById<View>(R.id.failureContainer).isShown }
        assertEquals("Make a payment", form.findViewById<TextView>(R.id.title).text.toString())

        // Required inputs left empty are marked, and the alert tells why nothing was sent.
        form.tap("Pay")
        screen.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(screen.activity.getString(R.string.asapp_form_with_required_unfilled), alert())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // Four required inputs are still empty, and each is marked with the required-field text.
        assertEquals(4, form.texts().count { it == screen.activity.getString(R.string.asapp_form_required_field) })

        "4111111111111111".forEach { form.input("card").first<EditText>()!!.append(it.toString()) }
        assertEquals("4111 1111 1111 1111", form.input("card").first<EditText>()!!.text.toString())
        form.input("account").first<Spinner>()!!.setSelection(2)
        form.input("payDate").first<Spinner>()!!.setSelection(5)
        form.first<ASAPPRadioButtonItemView> { it.texts().contains("Minimum: \$10.00") }!!.performClick()
        // A progress of 20 reaches the submission as 20.0.
        form.input("extra").first<SeekBar>()!!.progress = 20
        // The server also requires the terms: its error answer marks them and shows its message.
        form.tap("Pay")
        // Waits for both the recorded submission and the error alert, so the server must have been
        // reached.
        screen.waitUntil { screen.chat.flows.submissions.isNotEmpty() && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Some details of your payment are missing.", alert())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertTrue(form.texts().contains("Accept the terms to pay"))
        // The key filter includes "terms", yet the expected map does not, so this submission must
        // not carry terms at all.
        assertEquals(mapOf("card" to "4111111111111111", "account" to "savings", "payDate" to "2030-06-05", "amountType" to "minimum", "extra" to 20.0),
            sent().filterKeys { it in setOf("card", "account", "payDate", "amountType", "extra", "terms") })

        // A full form: the answer refreshes the view with what was sent; its finish closes it.
        form.input("terms").performClick()
        form.tap("Pay")
        screen.waitUntil { form.texts().contains("We will charge your savings account on 2030-06-05.") }
        // After the terms input is tapped, the next submission carries "accepted".
        assertEquals("accepted", sent()["terms"])
        form.tap("Done")
        screen.waitUntil { screen.componentViewDialog("payment") == null }

        // The full-screen details screen, loaded by name with the button's data.
        screen.tapMessageButton("Change my plan")
        // The details screen is an activity started from the chat activity, and it is driven by
        // its own controller.
        val details = screen.started(screen.controller, ASAPPDetailsActivity::class.java)
        val page = details.get().window.decorView
        screen.waitUntil { page.shows() }
        assertEquals("Change to Plus", details.get().findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertTrue(page.texts().contains("Add extras to Plus"))
        page.first<View> { it is ASAPPInputViewInterface && it.texts().contains("International calls +\$5") }!!.performClick()
        page.first<View> { it is ASAPPInputViewInterface && it.texts().contains("Hotspot +\$10") }!!.performClick()
        page.first<TextView> { it.text == "Feedback" }!!.performClick()
        // The rating option tagged "4" is sent as 4.0.
        page.input("rating").first<View> { it.tag == "4" }!!.performClick()
        // Tapping the drawer's title opens it, which shows the note input.
        page.findViewById<View>(R.id.drawerTitleContainer).performClick()
        screen.waitUntil { page.input("note").isShown }
        page.input("note").first<EditText>()!!.setText("Keep my number")

        // Its answer is a further component view, on a details screen of its own, whose finish answer
        // closes it and runs the next action: a treewalk the agent answers.
        page.tap("Continue")
        val confirm = screen.started(details, ASAPPDetailsActivity::class.java)
        // extras[] lists the checked options in the order they were tapped.
        assertEquals(mapOf("plan" to "Plus", "rating" to 4.0, "extras[]" to listOf("intl", "hotspot"), "note" to "Keep my number"),
            sent().filterKeys { it in setOf("plan", "rating", "extras[]", "note") })
        screen.waitUntil { confirm.get().window.decorView.shows() }
        assertTrue(confirm.get().window.decorView.texts().contains("Switch to Plus from July 1?"))
        confirm.get().window.decorView.tap("Confirm")
        // The confirm screen must be finishing, and the list's last two lines must be the sent
        // choice and the agent's answer.
        screen.waitUntil { confirm.get().isFinishing && screen.sentOrReceived().takeLast(2) == listOf("< Switch to Plus", "> Done! Your new plan starts on July 1.") }
        // The last event from the customer is classified under the confirmed plan change.
        assertEquals("plan-changed", screen.customer.events().last { it.fromCustomer }.json["Classification"])
    }
}
