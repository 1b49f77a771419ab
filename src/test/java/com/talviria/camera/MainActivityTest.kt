/*
 * Robolectric tests of MainActivity's shell: the bottom tabs, the mode pager, state across
 * recreation and the exit dialog. Each test launches the app, acts on a view and runs the main
 * looper with idle before checking, because fragment transactions run later on that looper. The
 * camera fragment carries tag 0 and the history fragment tag 1.
 */
package com.talviria.camera

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.talviria.camera.net.Url
import com.talviria.camera.v2.MainActivity
import com.talviria.camera.v2.MainActivity.Companion.TITLE_LIST
import com.talviria.camera.v2.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws if no fragment has that tag yet, so a missing tab fragment fails the test loudly.
     */
    private fun shown(activity: MainActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!.isVisible

    @Test
    fun bottomTabsSwitchFragmentAndMask() {
        val activity = launchApp()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val mask = activity.findViewById<View>(R.id.mask_layer)
        // The tab order is find, main, lesson, and the pager has one tab per TITLE_LIST entry.
        assertEquals(listOf(R.id.find_tab, R.id.main_tab, R.id.lesson_tab), (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        assertEquals(TITLE_LIST.size, activity.findViewById<QMUITabSegment>(R.id.tabs).tabCount)
        assertEquals(View.VISIBLE, mask.visibility)
        assertTrue(shown(activity, "0"))
        assertEquals(TITLE_LIST[0], activity.imageTxt)

        nav.selectedItemId = R.id.main_tab
        idle()
        assertEquals(View.INVISIBLE, mask.visibility)
        assertTrue(shown(activity, "1"))
        assertFalse(shown(activity, "0"))

        // The lesson tab shows the camera fragment again, but without the mode mask and in the
        // general mode.
        nav.selectedItemId = R.id.lesson_tab
        idle()
        assertEquals(View.INVISIBLE, mask.visibility)
        assertTrue(shown(activity, "0"))
        assertEquals(Url.general_basic, activity.imageTxt)

        nav.selectedItemId = R.id.find_tab
        idle()
        assertEquals(View.VISIBLE, mask.visibility)
        // Returning to the find tab shows the mask again and restores the first mode, with the
        // pager still on page 0.
        assertEquals(TITLE_LIST[0], activity.imageTxt)
    }

    @Test
    fun pagerPicksModeAndFadesItsTitle() {
        val activity = launchApp()
        activity.findViewById<QMUIViewPager>(R.id.pager).currentItem = 3
        idle()
        assertEquals(3, activity.modePos)
        assertEquals(TITLE_LIST[3], activity.imageTxt)
        // Page 3's title reads 城市建筑 and is faded in by an AlphaAnimation.
        assertEquals("城市建筑", (activity.fmList[3].titleView as TextView).text)
        assertTrue(activity.fmList[3].titleView!!.animation is AlphaAnimation)
    }

    @Test
    fun selectedTabSurvivesRecreationAndResetPosSelectsLessonTab() {
        val controller = launchController()
        controller.get().findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.main_tab
        controller.recreate()
        // Looked up after recreate, so it belongs to the new activity.
        val nav = controller.get().findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(R.id.main_tab, nav.selectedItemId)
        assertEquals(View.INVISIBLE, controller.get().findViewById<View>(R.id.mask_layer).visibility)
        idle()
        // After recreation exactly one camera and one history fragment exist, tagged 0 and 1, with
        // no duplicates added by the restored state.
        assertEquals(listOf("0", "1"), controller.get().supportFragmentManager.fragments.filter { it is CameraFragment || it is MineFragment }.map { it.tag })

        // RESET_POS in a new intent moves to the lesson tab and the general mode.
        controller.newIntent(Intent().putExtra(MainActivity.RESET_POS, true))
        assertEquals(R.id.lesson_tab, nav.selectedItemId)
        assertEquals(Url.general_basic, controller.get().imageTxt)
    }

    @Test
    fun backAsksBeforeExiting() {
        val activity = launchApp()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定要退出么？", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The negative button closes the dialog and keeps the activity; each back press opens a
        // new dialog, so the second one is fetched again as the latest.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
