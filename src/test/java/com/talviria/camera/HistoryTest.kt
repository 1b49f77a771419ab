/*
 * Robolectric tests of the history tab: recognitions made through MainActivity.image2Txt must
 * appear in the 我的 list newest first, reopen their result when tapped, and remain after the
 * activity is destroyed and launched again. The pictures are plain colours, and the expected
 * answers name that colour. recognise makes a record and rows lays out the list so that its rows
 * exist as child views.
 */
package com.talviria.camera

import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.talviria.camera.model.ImageCurrencyData
import com.talviria.camera.model.db.ResultHistoryTableBean
import com.talviria.camera.v2.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule
    val api = ApiRule()

    /** Recognises a picture in the mode of pager page, as 拍照 does, and waits for its result screen. */
    private fun recognise(activity: MainActivity, page: Int, color: Int): String {
        activity.findViewById<QMUIViewPager>(R.id.pager).currentItem = page
        val path = picture("photo$page.png", color)
        activity.image2Txt(path)
        // nextStartedActivity also takes the started result screen off the queue, so the next
        // recognise waits for its own.
        idleUntil { shadowOf(activity).nextStartedActivity != null }
        return path
    }

    private fun rows(activity: MainActivity): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.main_tab
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.supportFragmentManager.findFragmentByTag("1")!!.view as RecyclerView
        // Measuring and laying the list out at a screen size makes the RecyclerView create its
        // rows as children; without it childCount stays 0.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun text(row: android.view.View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun listsRecognitionsNewestFirst() {
        val activity = launchApp()
        // Opening the history tab first creates its list, so the later rows call sees it refreshed
        // through onHiddenChanged rather than through a new view.
        rows(activity)
        // Back on the find tab the pager page chooses the mode: page 0 is 植物 and page 7 is 货币.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.find_tab
        recognise(activity, 0, Color.RED)
        recognise(activity, 7, Color.BLUE)
        val list = rows(activity)
        assertEquals(2, list.childCount)
        assertEquals(listOf("货币", "植物"), (0..1).map { text(list.getChildAt(it), R.id.tv_title) })
        assertTrue(text(list.getChildAt(0), R.id.tv_date).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // The cover picture loads asynchronously, so the test waits for it rather than checking at
        // once.
        idleUntil { list.getChildAt(1).findViewById<ImageView>(R.id.iv_cover).drawable != null }
    }

    @Test
    fun tappingARowReopensItsResult() {
        val activity = launchApp()
        val path = recognise(activity, 7, Color.BLUE)
        // Time 0 makes this hand-made record the oldest, so it lands in row 1, below the currency
        // result.
        activity.resultDao!!.add(ResultHistoryTableBean(path, 0, "通用识别", 0, "{}"))
        val list = rows(activity)
        list.getChildAt(1).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        list.getChildAt(0).performClick()
        val result = shadowOf(activity).nextStartedActivity
        // Row 0 reopens with the saved type and path, and with data parsed again from the stored
        // JSON.
        assertEquals(16, result.getIntExtra(Image2ObjResultAct.RESULT_TYPE, -2))
        assertEquals(path, result.getStringExtra(Image2ObjResultAct.RESULT_PATH))
        assertEquals("蓝色", result.getParcelableExtra<ImageCurrencyData>(Image2ObjResultAct.RESULT_DATA)!!.result!!.currencyName)
    }

    @Test
    fun recordsOutliveARestart() {
        val first = launchController()
        recognise(first.get(), 0, Color.RED)
        first.pause().stop().destroy()
        val list = rows(launchApp())
        assertEquals(listOf("植物"), (0 until list.childCount).map { text(list.getChildAt(it), R.id.tv_title) })
    }
}
