/*
 * Drives the app the way a user and a device would. It keeps its own stack of activity
 * controllers. After each action, follow() starts what the top activity started, passes results
 * back and drops finished activities. Replies come back through the main looper, so helpers poll
 * with idle() and waitFor. view() searches the top dialog before the activity. The companion
 * starts the backend process and calls it directly.
 */
package com.torrelin.user.top10pay

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Socket

/**
 * The host's part: starts stubs/server.py once per JVM and points api.url / retrofit.url at it,
 * gives the device an ANDROID_ID, launches the manifest's launcher and follows the activities the
 * app starts, as a device would.
 */
class AppHost {
    /**
     * The app's back stack. The last controller is on screen, and the first is never removed, so
     * current always exists.
     */
    val activities = ArrayList<ActivityController<out Activity>>()
    val current: Activity get() = activities.last().get()
    /** The last intent that no activity of the app answers (dial, mail, a link). */
    var external: Intent? = null

    fun launch(): AppHost {
        val context = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID, so code that reads Settings.Secure.ANDROID_ID gets a value on the
        // host.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "host-device-1")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails unless the manifest has exactly one launcher activity.
        val launcher = context.packageManager.queryIntentActivities(main, 0).single().activityInfo!!
        start(main.setClassName(context, launcher.name))
        return this
    }

    private fun start(intent: Intent, andFollow: Boolean = true) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() takes the activity through create, start and resume and makes it visible before
        // anything inspects it.
        activities.add(Robolectric.buildActivity(cls, intent).setup())
        if (andFollow) follow()
    }

    /** Starts what the current activity started, hands results back, drops finished activities. */
    fun follow() {
        idle()
        val shadow = shadowOf(current)
        val next = shadow.nextStartedActivity
        // Plain starts carry request code -1, so only codes of 0 or more mark a start for a
        // result.
        val forResult = shadow.nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }
        // An intent with no component, such as a dial or mail action, is kept in external instead
        // of started, since no app class can be built for it.
        if (next != null && next.component == null) {
            external = next
        } else if (next != null) {
            val caller = activities.last()
            // A start for a result is not followed yet, so that the result can be handed back
            // first.
            start(next, forResult == null)
            // Only an activity that finished during its own setup returns here. It is popped, its
            // result code and intent go to the caller's onActivityResult, and follow() runs again
            // for whatever the caller does next.
            if (forResult != null && current.isFinishing) {
                val done = shadowOf(current)
                activities.removeAt(activities.size - 1)
                shadowOf(caller.get()).receiveResult(next, done.resultCode, done.resultIntent)
                follow()
            }
        }
        // Pops finished activities from the top, such as the one closed by back(), revealing the
        // one beneath.
        while (activities.size > 1 && current.isFinishing) {
            activities.removeAt(activities.size - 1)
        }
    }

    /**
     * Runs every task queued on the main looper, which is where Volley delivers replies and where
     * posted UI work runs.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Loops the main thread until the condition holds (the server's reply arrived), at most 10 s. */
    fun waitFor(condition: () -> Boolean): Boolean {
        // Polls every 20 ms. After 10 s it returns false and leaves failing to the caller, as
        // check() does in rows and dialog.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The showing dialogs of the current activity (those of activities left behind are not on screen). */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { dialog ->
        var owner = dialog.context
        // A dialog's context may be a wrapper around the activity, so the wrapper chain is unwound
        // to find the owner.
        while (owner is ContextWrapper && owner !is Activity) owner = owner.baseContext
        dialog.isShowing && owner === current
    }

    /**
     * The topmost showing dialog wins, so a lookup sees the dialog's views before the screen's.
     */
    fun root(): View = dialogs().lastOrNull()?.window?.decorView ?: current.window.decorView

    /** A view by its id, or a Home form's field by the name it sends. */
    fun view(name: String): View {
        // getIdentifier gives 0 for an unknown name, and no view has id 0. The search therefore
        // falls through to the activity and then to the tag search, which finds FormActivity
        // fields built in code without an id.
        val id = current.resources.getIdentifier(name, "id", current.packageName)
        return root().findViewById(id) ?: current.window.decorView.findViewById(id) ?: field(name)
    }

    fun text(name: String) = (view(name) as TextView).text.toString()

    fun type(name: String, value: String) = type(view(name) as EditText, value)

    fun type(field: EditText, value: String) = field.setText(value)

    /** A field of the Home forms, which are tagged with the name they send. */
    fun field(name: String): EditText =
        checkNotNull(current.window.decorView.findViewWithTag(name)) { "no view or field named $name" }

    fun click(name: String) {
        // The listener runs at once. follow() picks up activities it starts directly; activities
        // started by a later reply need await.
        view(name).performClick()
        follow()
    }

    fun login(user: String, password: String): AppHost {
        type("edt_userid", user)
        type("edt_password", password)
        click("btn_login")
        // Fails if the Login activity is still on top after 10 s of waiting for the reply.
        check(await { current !is com.torrelin.user.top10pay.Activities.Login })
        return this
    }

    /** Rows that the list shows, once the reply has filled it. */
    fun rows(name: String): List<String> {
        val list = view(name) as AdapterView<*>
        check(waitFor { list.adapter != null }) { "no rows in $name" }
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    fun row(name: String, position: Int) {
        rows(name)
        (view(name) as AdapterView<*>).performItemClick(null, position, 0)
        follow()
    }

    fun back() {
        current.onBackPressed()
        follow()
    }

    /** Waits for the reply, then follows the activity it started, if any. */
    fun await(condition: () -> Boolean): Boolean = waitFor { follow(); condition() }

    /** The text field of the showing dialog (the OTP dialog's has no id). */
    fun dialogEdit(): EditText {
        // The walk is depth-first, and the first EditText in the topmost dialog's tree wins. With
        // no dialog showing it searches the activity, and !! throws when nothing is found.
        fun walk(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(root())!!
    }

    /** The showing message or input dialog, once the reply has opened it. */
    fun dialog(): AlertDialog {
        var shown: AlertDialog? = null
        check(waitFor {
            // ProgressDialog is also an AlertDialog, so it is excluded. The last matching dialog
            // is the top one.
            shown = dialogs().lastOrNull { it is AlertDialog && it !is android.app.ProgressDialog } as AlertDialog?
            shown != null
        }) { "no dialog" }
        return shown!!
    }

    /** Types the text into the showing dialog's field and presses its positive button. */
    fun dialog(text: String) {
        dialogEdit().setText(text)
        // Builder buttons run their listener and then close the dialog.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The current activity's visible views with an id, tag or text, one a line, then its dialogs'. */
    fun screen(): String {
        val lines = ArrayList<String>()
        fun walk(v: View) {
            // An invisible view is skipped together with its whole subtree.
            if (v.visibility != View.VISIBLE) return
            // Views built in code have no id, so their string tag labels them, for example
            // "[amount] EditText: 10 (Amount)". Views with neither an id nor a tag get no label.
            val id = if (v.id > 0) "[" + v.resources.getResourceEntryName(v.id) + "] " else (v.tag as? String)?.let { "[$it] " } ?: ""
            when {
                // EditText is tested before TextView because it is a TextView, so fields show both
                // text and hint.
                v is EditText -> lines.add("$id${v.javaClass.simpleName}: ${v.text} (${v.hint ?: ""})")
                v is TextView && (id != "" || v.text.isNotEmpty()) -> lines.add("$id${v.javaClass.simpleName}: ${v.text}")
                v is ImageView && id != "" -> lines.add("$id${v.javaClass.simpleName}: ${v.contentDescription ?: "image"}" +
                    if (v.drawable != null) " (shows an image)" else " (no image)")
                // An adapter view prints one line per item, with newlines shown as " | ". Its
                // children are not walked, so rows are not printed twice.
                v is AdapterView<*> && v.adapter != null ->
                    (0 until v.adapter.count).forEach { lines.add("$id row $it: " + v.adapter.getItem(it).toString().replace("\n", " | ")) }
            }
            if (v is ViewGroup && v !is AdapterView<*>) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(current.window.decorView)
        // Each of the current activity's dialogs follows under its own marker, then the newest
        // toast, which Start resets before every step.
        dialogs().forEach { lines.add("-- dialog --"); walk(it.window!!.decorView) }
        ShadowToast.getTextOfLatestToast()?.let { lines.add("(toast) $it") }
        return "== " + current.javaClass.simpleName + " ==\n" + lines.joinToString("\n")
    }

    companion object {
        /**
         * Relative to the working directory; each backend start overwrites it.
         */
        val log = File("target/stub-server.log")

        /** Starts the stub backend once per JVM; later calls reuse it. */
        fun backend() {
            // A set api.url marks the backend as started, so a preset -Dapi.url skips starting
            // one.
            if (System.getProperty("api.url") != null) return
            // Gets a free port from the OS, closes it, and passes the number to the server.
            val port = java.net.ServerSocket(0).use { it.localPort }
            val server = ProcessBuilder("python3", "stubs/server.py", port.toString())
                .redirectErrorStream(true).redirectOutput(log).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            val end = System.currentTimeMillis() + 10000
            // Polls the port every 50 ms until it accepts a connection. After 10 s it fails and
            // includes the log so far.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(System.currentTimeMillis() < end) { "stub server did not start: " + log.readText() }
                Thread.sleep(50)
            }
            System.setProperty("api.url", "http://127.0.0.1:$port/")
            System.setProperty("retrofit.url", "http://127.0.0.1:$port/")
        }

        /** Calls the stub backend directly (as another device would) and returns server[0]. */
        fun post(route: String, vararg fields: Pair<String, String>): org.json.JSONObject {
            // The route is appended to the app's API path. Writing the body makes the connection a
            // POST, with fields joined as name=value pairs separated by &.
            val c = java.net.URL(System.getProperty("api.url") + "web-services/mobile-url-go-new/" + route)
                .openConnection() as java.net.HttpURLConnection
            c.doOutput = true
            c.outputStream.write(fields.joinToString("&") { it.first + "=" + it.second }.toByteArray())
            return org.json.JSONObject(c.inputStream.reader().readText()).getJSONArray("server").getJSONObject(0)
        }

        /** The profile (balances, name) that the backend holds for the token. */
        fun profile(token: String): org.json.JSONObject =
            post("profile", "token" to token).getJSONArray("data").getJSONObject(0)

        fun token(user: String, password: String) =
            post("validate-login-new", "username" to user, "password" to password).getString("user_key")

        /** The last OTP that the SMS gateway's stand-in printed. */
        fun lastOtp(): String = Regex("OTP (\\d{6})").findAll(log.readText()).last().groupValues[1]
    }
}
