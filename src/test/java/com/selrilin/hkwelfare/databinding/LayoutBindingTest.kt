/*
 * Inflates every generated view binding reflectively inside a created main activity, so a layout
 * whose ids or view types no longer match its binding shows up as a failure. Binding names come
 * from the source files on disk through a relative path, so the test runs from the module
 * directory and expects exactly 71 of them.
 */
package com.selrilin.hkwelfare.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/** Every layout inflates and binds through its binding class (bind() throws on a missing id or a view of another type). */
class LayoutBindingTest : AppTest() {
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).create().get()
        val names = File("src/main/java/com/selrilin/hkwelfare/databinding").list()!!
            .filter { it.endsWith("Binding.java") }.map { it.removeSuffix(".java") }
        assertEquals(71, names.size)
        // Each failure keeps the binding name and the exception thrown inside inflate, so one run
        // lists every broken layout instead of stopping at the first.
        val failures = names.mapNotNull { name ->
            val cls = Class.forName("com.selrilin.hkwelfare.databinding.$name")
            try {
                // a <merge> layout (drawercontent) inflates only into a parent
                val binding = (if (name == "DrawercontentBinding")
                    cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, activity.layoutInflater, android.widget.FrameLayout(activity))
                else cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                        .invoke(null, activity.layoutInflater, null, false)) as ViewBinding
                assertTrue(binding.root != null)
                null
            } catch (e: java.lang.reflect.InvocationTargetException) {
                "$name: ${e.targetException}"
            }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
