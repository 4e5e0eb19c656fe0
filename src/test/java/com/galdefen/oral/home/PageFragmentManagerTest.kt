/*
 * Drives PageFragmentManager with two bare fragments inside a Robolectric FragmentActivity. The
 * first show adds only the chosen page. Each later show hides the current page and reveals the
 * other one without adding it again. The first page stays findable under the tag "FirstPage". An
 * index past the end of the list must throw IllegalArgumentException.
 */
package com.galdefen.oral.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Fragment.isVisible is false while the fragment has no attached view, so a plain View is enough
 * for the visibility checks.
 */
open class FirstPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)
}

class SecondPage : FirstPage()

@RunWith(RobolectricTestRunner::class)
class PageFragmentManagerTest {

    @Test
    fun showAddsOnceThenSwitchesVisibility() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val first = FirstPage()
        val second = SecondPage()
        val manager = PageFragmentManager(activity.supportFragmentManager, android.R.id.content, listOf(first, second))

        manager.show(0)
        assertTrue(first.isVisible)
        // Pages are added only when first shown.
        assertFalse(second.isAdded)

        manager.show(1)
        assertTrue(first.isHidden)
        assertTrue(second.isVisible)

        manager.show(0)
        assertTrue(first.isVisible)
        assertTrue(second.isHidden)
        // Showing index 0 again reuses the same fragment instance instead of adding a new one.
        assertSame(first, activity.supportFragmentManager.findFragmentByTag("FirstPage"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun indexOutsideTheListIsRefused() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The list has one page, so 0 is the only valid index and 1 must be refused.
        PageFragmentManager(activity.supportFragmentManager, android.R.id.content, listOf(FirstPage())).show(1)
    }
}
