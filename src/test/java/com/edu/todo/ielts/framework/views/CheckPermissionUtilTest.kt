/*
 * Drives CheckPermissionUtil.requestPermission for RECORD_AUDIO on a Robolectric FragmentActivity
 * and checks both its explanation view and its callback. Each test first sets the permission on
 * the shadow application. It then either answers the system request by hand through
 * onRequestPermissionsResult or expects no request at all. askAndAnswer keeps the shared order:
 * ask, see the titled explanation, read the recorded request, answer, then see the explanation
 * removed.
 */
package com.edu.todo.ielts.framework.views

import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galdefen.oral.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckPermissionUtilTest {

    /**
     * setup() takes the activity through creation to a resumed, visible state, so the explanation
     * view can be attached to its layout.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Every callback value is appended in order, so comparing the whole list also catches a second
     * or missing call.
     */
    private val results = mutableListOf<Boolean>()

    private fun ask() = CheckPermissionUtil.requestPermission(
        activity, arrayOf(RECORD_AUDIO), "麦克风权限", "开启麦克风权限，开始录音"
    ) { results += it }

    /** Asks, checks the explanation and the system request, then answers like the system would. */
    private fun askAndAnswer(result: Int) {
        ask()
        // Nothing has reached the callback yet, because the answer only arrives when
        // onRequestPermissionsResult is called below.
        assertEquals(emptyList<Boolean>(), results)
        assertEquals("麦克风权限", activity.findViewById<TextView>(R.id.fw_permission_title).text.toString())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
        // For a grant, the shadow application's state changes too, so a later permission check
        // agrees with the result passed in. A denial leaves the state denied, as each test set it.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        // The request code and permissions are read back from the recorded request, so the answer
        // matches whatever code the utility chose.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        // The explanation is removed after either answer.
        assertNull(activity.findViewById<View>(R.id.fw_permission_title))
    }

    @Test
    fun grantedAfterAsking() {
        shadowOf(activity.application).denyPermissions(RECORD_AUDIO)
        askAndAnswer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf(true), results)
    }

    @Test
    fun refused() {
        shadowOf(activity.application).denyPermissions(RECORD_AUDIO)
        askAndAnswer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf(false), results)
    }

    @Test
    fun alreadyGrantedAnswersAtOnceWithoutAsking() {
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        ask()
        assertEquals(listOf(true), results)
        // No system request was recorded, so an already granted permission skips both the
        // explanation and the request.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
