package com.selrilin.hkwelfare

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.firebase.ui.auth.StubSignInActivity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Base of the tests: a fresh in-memory database, the app started from ActivityMain, sign-in through the app's own call. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: android.content.Context get() = RuntimeEnvironment.getApplication()
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

    @Before
    fun freshDatabase() {
        // The stand-in database lives as long as the class loader, which Robolectric shares among tests.
        FirebaseFirestore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // So does LocalBroadcastManager, which would hand upload results to earlier tests' screens.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs what is posted on the main looper, including delayed posts up to [ms]. */
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms))
        looper.idle()
    }

    /** Waits for a task of the stand-ins (completed on the main looper) and returns its result. */
    fun <T> await(task: Task<T>): T {
        idle()
        // Tasks.await refuses the main thread, which is the test's thread here; the stand-ins
        // complete their tasks on the main looper, so after idle() the task is done.
        check(task.isComplete) { "task not complete" }
        task.exception?.let { throw it }
        return task.result
    }

    /** Writes a document as a server would, before the screen opens. */
    fun put(path: String, data: Map<String, Any?>) {
        await(db.runTransaction { it.set(db.document(path), data); null })
    }

    fun startMain(): ActivityController<ActivityMain> {
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        idle(500)
        return controller
    }

    /** Signs in through the app's own call (FirestoreActivity.doSigingIfNeeded) and the stand-in sign-in screen. */
    fun signIn(activity: FirestoreActivity, phone: String = "91234567"): String {
        activity.doSigingIfNeeded()
        val started = shadowOf(activity).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(StubSignInActivity::class.java, started.intent).setup().get()
        find<EditText>(screen.window.decorView) { it.contentDescription == "phone" }.setText(phone)
        find<Button>(screen.window.decorView) { it.text == "Sign in" }.performClick()
        val result = shadowOf(screen)
        shadowOf(activity).receiveResult(started.intent, result.resultCode, result.resultIntent)
        idle(500)
        return "uid$phone"
    }

    inline fun <reified T : View> find(root: View, crossinline match: (T) -> Boolean): T =
        all<T>(root).first { match(it) }

    inline fun <reified T : View> all(root: View): List<T> = views(root).filterIsInstance<T>()

    /** [root] and every view under it. */
    fun views(root: View): List<View> {
        val out = arrayListOf(root)
        var i = 0
        while (i < out.size) {
            val v = out[i++]
            if (v is ViewGroup) for (c in 0 until v.childCount) out.add(v.getChildAt(c))
        }
        return out
    }

    /** The texts shown under [root] (visible views only). */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screen(activity: Activity): View = activity.window.decorView
}
