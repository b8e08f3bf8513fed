/*
 * Checks that the app's layouts inflate under Robolectric with the app theme and still hold the
 * views the code looks up. One test finds every generated binding class on the test classpath and
 * calls its static inflate, another inflates the layouts used without a binding and looks up their
 * ids, and a third pins resource ids.
 */
package com.obnoza.app

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /**
     * A new inflater on each read; it wraps the application context in Theme_WebPlayer so that
     * theme attributes referenced by the layouts resolve.
     */
    private val inflater: LayoutInflater
        get() = LayoutInflater.from(
            ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_WebPlayer),
        )

    /** Each binding's own inflate: a missing id throws NullPointerException, a wrong type ClassCastException. */
    @Test
    fun everyBindingInflatesItsLayout() {
        // The binding classes are listed from the directory the test classloader gives for the
        // databinding package, which needs them on disk as files, not inside a jar.
        val dir = File(javaClass.classLoader!!.getResource("com/obnoza/app/databinding")!!.toURI())
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // The fixed count makes a binding that appears or disappears fail here; adding or removing
        // such a layout means changing 51.
        assertEquals(51, names.size)
        for (name in names.sorted()) {
            val cls = Class.forName("com.obnoza.app.databinding.$name")
            val binding = try {
                cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // Reflection wraps anything thrown inside inflate in InvocationTargetException;
                // unwrapping it names the binding and its real cause.
                throw AssertionError("$name: ${e.targetException}", e.targetException)
            }
            assertNotNull(name, binding.root)
        }
    }

    /** Layouts the code inflates without a binding hold the ids it looks up. */
    @Test
    fun directLayoutsHoldTheirViews() {
        val looked = mapOf(
            R.layout.activity_splash to listOf(R.id.ivLogo, R.id.progressBar, R.id.tvSyncStatus),
            R.layout.dialog_password to listOf(R.id.tvDialogTitle, R.id.dot4, R.id.btn_0, R.id.btn_clear, R.id.btn_confirm),
            R.layout.dialog_renewal_prompt to listOf(R.id.renewalDialogRoot, R.id.ivRenewalQr, R.id.btnRenewalClose),
        )
        for ((layout, ids) in looked) {
            val root: View = inflater.inflate(layout, null)
            // On a failure, the message is the resource name of the id that was not found.
            ids.forEach { assertNotNull(root.resources.getResourceName(it), root.findViewById<View>(it)) }
        }
    }

    /** The shipped R's ids hold; anim trades its type id with attr (0x7f01 -> 0x7f04) for Debian's aapt. */
    @Test
    fun shippedIdsAreKept() {
        // These literals must stay equal to the generated ids, so a resource change that renumbers
        // them fails here.
        assertEquals(0x7f0d0034, R.layout.activity_splash)
        assertEquals(0x7f12001c, R.string.app_name)
        assertEquals(0x7f0a03c7, R.id.tvSyncStatus)
        assertEquals(0x7f130297, R.style.Theme_WebPlayer)
        assertEquals(0x7f04001c, R.anim.fade_in_stay)
    }
}
