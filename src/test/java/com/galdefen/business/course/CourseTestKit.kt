/*
 * Shared test helpers for the course and video tests: the application, a looper-driven wait,
 * signing a stub-server user into the module, and a fake calendar content provider. waitFor
 * advances the main looper in 20 ms steps and checks its condition between steps, so work posted
 * from real RxJava threads gets delivered. CalendarProvider keeps every table in one in-memory
 * SQLite database, creating tables on first use and adding columns on first insert. This lets the
 * app write calendars, events and reminders with whatever columns it uses, and lets tests read
 * them back as string maps.
 */
package com.galdefen.business.course

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Shared steps of the course and video tests. */
object CourseTestKit {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Idles the main looper until cond holds (RxJava answers come from real threads). */
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
        // The deadline is wall-clock time, because the condition often waits on real background
        // threads.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs the main-looper tasks due within the next 20 ms of looper time before the
            // condition is tested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            // Fails with the timeout in the message once the deadline passes with the condition
            // still false.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** Starts the stub server and the course module, and signs a fresh user in. */
    fun signIn(phone: String): StubServer.User {
        val server = StubServer.start()
        // The course module is set up after the server starts and before the user logs in.
        CourseComponentImpl.initOnMainThread(app)
        val su = server.users.login(phone)
        // Builds the framework's User from the stub user through JSON, setting only id, token and
        // username.
        val user = Gson().fromJson("""{"id":${su.id},"token":"${su.token}","username":"${su.name}"}""", User::class.java)
        UserManager.getInstance(app).login(UserManager.LoginType.VERIFY_CODE, user)
        return su
    }

    /**
     * Reads the stub server's per-user record of enrolled course ids. It gives an empty set when
     * nothing is stored under that key.
     */
    @Suppress("UNCHECKED_CAST")
    fun enrolled(su: StubServer.User): Set<Int> = (su.data["course.enrolled"] as Set<Int>?).orEmpty()

    /** The phone's calendar (a device): an in-memory provider of calendars, events and reminders. */
    fun installCalendar(): CalendarProvider =
        Robolectric.buildContentProvider(CalendarProvider::class.java).create("com.android.calendar").get()

    /**
     * Answers the "com.android.calendar" authority that installCalendar registers. Every table is
     * named by the first path segment of the URI.
     */
    class CalendarProvider : ContentProvider() {
        // Passing a null path to SQLiteDatabase.create gives an in-memory database, so the data
        // lasts only as long as this provider.
        val db: SQLiteDatabase = SQLiteDatabase.create(null)

        override fun onCreate() = true

        private fun table(uri: Uri): String = table(uri.pathSegments[0])

        // Creates the table on first touch. Calendars and events get fixed extra columns, with
        // calendar_id typed INTEGER. Any other name, such as "reminders", starts with only _id and
        // gains columns through insert.
        private fun table(name: String): String {
            val known = mapOf("calendars" to ", account_name, account_type, ownerAccount", "events" to ", title, calendar_id INTEGER")[name] ?: ""
            db.execSQL("CREATE TABLE IF NOT EXISTS $name (_id INTEGER PRIMARY KEY AUTOINCREMENT$known)")
            return name
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            val table = table(uri)
            val columns = db.rawQuery("PRAGMA table_info($table)", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet()
            }
            // Every key the caller sends that the table lacks is added as an untyped column, so
            // inserts never fail on an unknown column.
            values!!.keySet().filter { it !in columns }.forEach { db.execSQL("ALTER TABLE $table ADD COLUMN $it") }
            // Returns the URI with the new row id appended, as a real provider does. The calendar
            // code can read the id from it.
            return Uri.withAppendedPath(uri, db.insert(table, null, values).toString())
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            db.query(table(uri), projection, selection, args, null, null, sortOrder)

        // Reads every row in _id order, with all values as strings (a null value stays null), so
        // assertions compare text such as "99".
        fun rows(table: String): List<Map<String, String?>> = db.query(table(table), null, null, null, null, null, "_id").use { c ->
            generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndex(it)) } else null }.toList()
        }

        override fun getType(uri: Uri): String? = null
        // A URI with an id segment, such as events/5, deletes only that row. A bare table URI
        // deletes by the given selection.
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = uri.pathSegments.getOrNull(1)
            ?.let { db.delete(table(uri), "_id = ?", arrayOf(it)) } ?: db.delete(table(uri), selection, args)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
            db.update(table(uri), values, selection, args)
    }
}
