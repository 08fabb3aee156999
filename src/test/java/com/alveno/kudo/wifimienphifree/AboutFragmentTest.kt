/*
 * Robolectric test of the About tab. It opens tab4, checks that the ad view and each expected item
 * title are shown, then taps the email, share, store and privacy items in turn and checks the
 * intent each one starts. Email and share arrive wrapped in a chooser, so their real intent is
 * read from EXTRA_INTENT.
 */
package com.alveno.kudo.wifimienphifree

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    /**
     * Depth-first search from root for the first TextView whose text equals text, visiting
     * children in index order; it returns null when nothing matches.
     */
    private fun textView(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the item whose title is [text] and returns the intent it started. */
    private fun tap(root: View, text: String): Intent {
        // Item rows are clickable containers around their title, so the walk climbs parents from
        // the title until it reaches a clickable view. The !! fails the test if the title is
        // missing.
        var item: View = textView(root, text)!!
        while (!item.isClickable) item = item.parent as View
        item.performClick()
        // Reads and consumes the next activity the application recorded as started, so each tap
        // must be followed by exactly one read.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun aboutTabShowsItsItemsAndEachStartsItsIntent() {
        val activity = startTab(R.id.tab4)
        val page = activity.shownFragment().view!!
        assertTrue(page.findViewById<View>(R.id.adView).isShown)
        for (id in listOf(R.string.version, R.string.app_name, R.string.connect_with_us, R.string.email_title,
                R.string.share_title, R.string.rate_with, R.string.set_description))
            // The !! alone is the assertion: a missing title fails the test.
            textView(page, activity.getString(id))!!

        val email = tap(page, activity.getString(R.string.email_title)).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("message/rfc822", email.type)
        assertArrayEquals(arrayOf(activity.getString(R.string.email)), email.getStringArrayExtra(Intent.EXTRA_BCC))
        assertEquals(activity.getString(R.string.subject), email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(activity.getString(R.string.body), email.getStringExtra(Intent.EXTRA_TEXT))

        val share = tap(page, activity.getString(R.string.share_title)).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(activity.getString(R.string.subject), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(activity.getString(R.string.body), share.getStringExtra(Intent.EXTRA_TEXT))

        val store = tap(page, activity.getString(mehdi.sakout.aboutpage.R.string.about_play_store))
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("details?id=com.alveno.kudo.wifimienphifree"))

        val privacy = tap(page, "Privacy policy (Chính sách)")
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://privacy.example/", privacy.dataString)
    }
}
