/*
 * Keeps a per-user flag recording whether the info collection step has been shown. The flag is
 * stored in a SharedPreferences file obtained from PreferenceFactory.
 */
package com.edu.todo.ielts.business.target

import android.content.Context
import android.content.SharedPreferences

import com.galdefen.android.framework.user.getUserManager
import com.galdefen.android.framework.util.PreferenceFactory

class ScoreTargetConfig(context: Context) {

    companion object {
        private const val FILE_NAME = "ScoreTargetConfig"
    }

    /**
     * Holding the application context keeps no Activity alive through this object.
     */
    private val appContext = context.applicationContext

    private val config: SharedPreferences = PreferenceFactory.with(appContext).get(FILE_NAME)

    /**
     * The user id prefix keeps each account's flag apart; for example, user 42 reads and writes
     * "42:has_complete".
     */
    private fun getShowInfoCollectionKey() = appContext.getUserManager().getUserId().toString() + ":has_complete"

    var hadShowInfoCollection: Boolean
        set(value) {
            val editor = config.edit()
            editor.putBoolean(getShowInfoCollectionKey(), value)
            // apply updates the in-memory preferences at once and writes to disk later, so a read
            // right after set sees the new value.
            editor.apply()
        }
        get() = config.getBoolean(getShowInfoCollectionKey(), false)
}
