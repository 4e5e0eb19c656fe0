/*
 * Checks that StateFrameLayout shows one loading, empty or error cover over its content, or none,
 * as an observed LiveViewData changes state. It also checks that the error cover's retry view
 * calls the reload listener. The frame holds a single TextView as content; shownCover finds the
 * visible cover by id and errorText reads the error message. The first test drives states through
 * LiveViewData, the second calls showViewState directly.
 */
package com.edu.todo.ielts.framework.views

import android.view.View
import android.widget.TextView
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.oral.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StateFrameLayoutTest {

    private val context = RuntimeEnvironment.getApplication()
    private val frame = StateFrameLayout(context).apply { addView(TextView(context)) }

    /** The id of the one cover shown over the content, or null when the content is uncovered. */
    private fun shownCover(): Int? = listOf(R.id.fw_state_loading, R.id.fw_state_empty, R.id.fw_state_error)
        .singleOrNull { frame.findViewById<View>(it)?.visibility == View.VISIBLE }

    private fun errorText() = frame.findViewById<TextView>(R.id.fw_state_error_message).text.toString()

    @Test
    fun followsLiveViewDataThroughEveryState() {
        val live = LiveViewData<String>()
        // The frame itself is the observer, so each value set on live reaches it at once, with no
        // lifecycle owner involved.
        live.observeForever(frame)

        live.setLoading()
        assertEquals(R.id.fw_state_loading, shownCover())
        assertFalse(live.isLoadSuccess)

        // Setting data both stores the value and removes every cover, and the stored value's data
        // field carries it.
        live.data = "topics"
        assertEquals(null, shownCover())
        assertTrue(live.isLoadSuccess())
        assertEquals("topics", live.value?.data)

        live.setEmpty()
        assertEquals(R.id.fw_state_empty, shownCover())
        assertFalse(live.isLoadSuccess)

        live.setNetError()
        assertEquals(R.id.fw_state_error, shownCover())
        // With no message, the network error falls back to the fw_state_net_error string.
        assertEquals(context.getString(R.string.fw_state_net_error), errorText())

        live.setError("服务器繁忙")
        assertEquals(R.id.fw_state_error, shownCover())
        assertEquals("服务器繁忙", errorText())

        // With no message, a general error shows fw_state_other_error, and the data loaded earlier
        // is dropped.
        live.setError()
        assertEquals(context.getString(R.string.fw_state_other_error), errorText())
        assertEquals(null, live.data)
    }

    @Test
    fun retryCallsTheReloadListener() {
        val reloaded = mutableListOf<View>()
        frame.setOnReloadListener { reloaded += it }
        frame.showViewState(ViewState.NET_ERROR, "网络错误")
        frame.findViewById<View>(R.id.fw_state_retry).performClick()
        // The listener receives the frame itself, not the retry view that was clicked.
        assertEquals(listOf<View>(frame), reloaded)

        // CONTENT with a null message hides every cover.
        frame.showViewState(ViewState.CONTENT, null)
        assertEquals(null, shownCover())
    }
}
