/*
 * Checks that activities, fragments and views created in Java record an activation with
 * TypeManager. Each activation holds the type name, the constructor signature and the arguments.
 * It also checks that their overridden callbacks are recorded by Runtime with the callback's
 * arguments. Instances are matched by identity in the recorded lists. The last test checks that a
 * peer keeps objects reachable until its references are cleared.
 */
package shell

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import belremex.AddALineView
import galnoria.PortTransferNumberFormFragment
import galnoria.SettingsFragment
import galnoria.SimpleTextView
import mono.android.Runtime
import mono.android.TypeManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import torvenex.NumberVerificationStatusActivity
import torvenex.OrdersActivity
import torvenex.PaymentStatusActivity
import torvenex.PermissionsContextPromptsActivity
import java.lang.ref.WeakReference

/**
 * APP is the suffix after each type name. CONTEXT and ATTRS are the signature entries for the
 * Context and attribute-set parameters. A two-parameter constructor joins them with ':'.
 */
private const val APP = ", SpectrumMobile.App.Droid"
private const val CONTEXT = "Android.Content.Context, Mono.Android"
private const val ATTRS = "Android.Util.IAttributeSet, Mono.Android"

@RunWith(RobolectricTestRunner::class)
class ShellPeerTest {

    /**
     * single fails unless exactly one activation was recorded for this very instance.
     */
    private fun activationOf(instance: Any) = TypeManager.activations().single { it.instance === instance }

    private fun callsOf(instance: Any) = Runtime.invocations().filter { it.instance === instance }

    @Test
    fun viewsCreatedInCodeAndByTheInflaterActivateWithTheirConstructorSignature() {
        val context = RuntimeEnvironment.getApplication()
        // Made in code with a Context only, so the signature is CONTEXT alone.
        val inCode = AddALineView(context)
        assertEquals("SpectrumMobile.App.Droid.Views.AddALineView$APP", activationOf(inCode).typeName)
        assertEquals(CONTEXT, activationOf(inCode).signature)
        assertSame(AddALineView::class.java, Runtime.getRegisteredClass("SpectrumMobile.App.Droid.Views.AddALineView$APP"))

        val attrs = Robolectric.buildAttributeSet().build()
        // The inflater calls the (Context, AttributeSet) constructor, so the signature has both
        // parts and args[1] is the same attrs object.
        val inflated = LayoutInflater.from(context).createView("SimpleTextView", "galnoria.", attrs)
        val activation = activationOf(inflated)
        assertEquals("SpectrumMobile.App.Droid.Fragments.SimpleTextView$APP", activation.typeName)
        assertEquals("$CONTEXT:$ATTRS", activation.signature)
        assertSame(attrs, activation.args[1])
        assertTrue(inflated is SimpleTextView)
    }

    @Test
    fun launchedActivityActivatesAndRunsItsLifecycle() {
        val controller = Robolectric.buildActivity(OrdersActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("SpectrumMobile.App.Droid.Activities.OrdersActivity$APP", activationOf(activity).typeName)
        // The no-argument constructor records an empty signature.
        assertEquals("", activationOf(activity).signature)
        controller.pause().stop().destroy()
        assertTrue(activity.isDestroyed)

        // The layout-id constructor records an Int32 signature. text1 is found only because that
        // layout was set as the content.
        val withLayout = ActivityController.of(OrdersActivity(android.R.layout.simple_list_item_1), Intent()).setup().get()
        assertEquals("System.Int32, mscorlib", activationOf(withLayout).signature)
        assertArrayEquals(arrayOf<Any>(android.R.layout.simple_list_item_1), activationOf(withLayout).args)
        assertTrue(withLayout.findViewById<android.view.View>(android.R.id.text1) != null)
    }

    @Test
    fun fragmentsAddedToAnActivityActivate() {
        val activity = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val settings = SettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(settings, "settings").commitNow()
        val modal = PortTransferNumberFormFragment()
        // show only commits a transaction, and executePendingTransactions runs it before the
        // checks.
        modal.show(activity.supportFragmentManager, "modal")
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(settings.isAdded && modal.isAdded)
        assertEquals("SpectrumMobile.App.Droid.Fragments.SettingsFragment$APP", activationOf(settings).typeName)
        assertEquals("SpectrumMobile.App.Droid.Fragments.PortTransferNumberFormFragment$APP", activationOf(modal).typeName)
    }

    @Test
    fun overriddenCallbacksReachTheManagedSideWithTheirArguments() {
        for (type in listOf(NumberVerificationStatusActivity::class.java, PaymentStatusActivity::class.java)) {
            val activity = Robolectric.buildActivity(type).setup().get()
            // This must give exactly one recorded call, with the method and handler names shown,
            // and it must leave the activity not finishing.
            activity.onBackPressed()
            val call = callsOf(activity).single()
            assertEquals("n_onBackPressed" to "GetOnBackPressedHandler", call.method to call.handler)
            assertTrue(!activity.isFinishing)
        }

        val prompts = Robolectric.buildActivity(PermissionsContextPromptsActivity::class.java).setup().get()
        val permissions = arrayOf(android.Manifest.permission.CAMERA)
        prompts.requestPermissions(permissions, 5)
        // The callback is called directly. The recorded args are the request code, the same array
        // object, and the grant results, where 0 is PERMISSION_GRANTED.
        prompts.onRequestPermissionsResult(5, permissions, intArrayOf(0))
        val permissionCall = callsOf(prompts).single()
        assertEquals(5, permissionCall.args[0])
        assertSame(permissions, permissionCall.args[1])
        assertArrayEquals(intArrayOf(0), permissionCall.args[2] as IntArray)

        val host = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val settings = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(settings, "settings").commitNow()
        val request = Intent(Intent.ACTION_PICK)
        settings.startActivityForResult(request, 42)
        val data = Intent().putExtra("picked", "yes")
        // The host receives the result for the intent the fragment started. Idling the main looper
        // lets it reach the fragment with its own code, 42.
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        shadowOf(Looper.getMainLooper()).idle()
        val resultCall = callsOf(settings).single()
        assertEquals(42, resultCall.args[0])
        assertEquals(Activity.RESULT_OK, resultCall.args[1])
        assertEquals("yes", (resultCall.args[2] as Intent).getStringExtra("picked"))
    }

    @Test
    fun peerKeepsReferencesUntilCleared() {
        // Made directly, with no lifecycle, since only the reference methods are tested.
        val peer = OrdersActivity()
        var kept: Any? = Any()
        val ref = WeakReference(kept)
        peer.monodroidAddReference(kept)
        kept = null
        // Five collection rounds do not clear the weak reference while the peer holds the object.
        collect(ref, rounds = 5)
        assertTrue(ref.get() != null)
        peer.monodroidClearReferences()
        collect(ref)
        assertNull(ref.get())
    }

    /** Runs the collector until [ref] is cleared, for at most [rounds] rounds. */
    private fun collect(ref: WeakReference<*>, rounds: Int = 100) {
        // This returns as soon as the reference is cleared. Otherwise it stops after the given
        // rounds of about 20 ms each, so the default 100 rounds take about 2 s.
        repeat(rounds) {
            if (ref.get() == null) return
            System.gc()
            Thread.sleep(20)
        }
    }
}
