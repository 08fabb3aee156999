/*
 * Robolectric test of the list tab. Its RecyclerView has one item decoration and shows the
 * thirteen common passwords in order, each labelled Hot.
 */
package com.alveno.kudo.wifimienphifree

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ListFragmentTest {

    @Test
    @Config(qualifiers = "h1200dp")
    fun listTabShowsTheCommonPasswordsInOrder() {
        val list = startTab(R.id.tab3).findViewById<RecyclerView>(R.id.population_recycler_view)
        val passwords = listOf("password", "12345678", "123456789", "012345679", "1234567890", "hoilamgi",
                "emkhongbiet", "tu0den9", "khongcopass", "66666666", "88888888", "6868686868", "8686868686")
        assertEquals(1, list.itemDecorationCount)
        assertEquals(passwords.size, list.adapter!!.itemCount)
        assertEquals(passwords.size, list.childCount)
        for ((index, password) in passwords.withIndex()) {
            val row = list.getChildAt(index)
            assertEquals(password, row.findViewById<TextView>(R.id.password).text.toString())
            assertEquals("Hot", row.findViewById<TextView>(R.id.label).text.toString())
        }
    }
}
