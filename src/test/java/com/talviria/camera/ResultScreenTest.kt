/*
 * Checks the result screen Image2ObjResultAct by starting it through open() with a type number, a
 * Parcelable result and an optional picture path in its intent. For each type with results it
 * reads the keyword text view, the URL last loaded into the web view and whether the result image
 * view got a drawable. The other tests click the top bar's back button and the btn_copy view, then
 * inspect the finishing flag and the chooser intent the screen starts.
 */
package com.talviria.camera

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.talviria.camera.model.DetectAnimalData
import com.talviria.camera.model.DetectInfo
import com.talviria.camera.model.DetectIngredientData
import com.talviria.camera.model.DetectPlantData
import com.talviria.camera.model.ImageCurrencyData
import com.talviria.camera.model.ImageCurrencyInfo
import com.talviria.camera.model.ImageDetectData
import com.talviria.camera.model.ImageDishData
import com.talviria.camera.model.ImageDishInfo
import com.talviria.camera.model.ImageFeature
import com.talviria.camera.model.ImageLandmarkData
import com.talviria.camera.model.ImageLandmarkInfo
import com.talviria.camera.model.ImageLogoData
import com.talviria.camera.model.ImageLogoInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    private fun open(type: Int, data: Parcelable, path: String? = null): Image2ObjResultAct {
        val intent = Intent(RuntimeEnvironment.getApplication(), Image2ObjResultAct::class.java)
            .putExtra(Image2ObjResultAct.RESULT_TYPE, type)
            .putExtra(Image2ObjResultAct.RESULT_PATH, path)
            .putExtra(Image2ObjResultAct.RESULT_DATA, data)
        // setup() runs create, start, post-create, resume and visible before the activity is
        // returned, so its views are already filled when the test reads them.
        return Robolectric.buildActivity(Image2ObjResultAct::class.java, intent).setup().get()
    }

    private fun keyword(screen: Image2ObjResultAct) = screen.findViewById<TextView>(R.id.tv_keyword).text.toString()

    /**
     * Reads Robolectric's record of the last loadUrl call, which is null when no page was loaded.
     */
    private fun page(screen: Image2ObjResultAct) = shadowOf(screen.findViewById<QMUIWebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun showsThePhotoAndTheFirstResultOfEachType() {
        val two = listOf(DetectInfo("玫瑰"), DetectInfo("月季"))
        // Every case lists 玫瑰 first, and where scores are given it has the higher one; the
        // landmark case carries only 玫瑰, so each type must show 玫瑰.
        val cases = listOf(
            0 to ImageDetectData(2, listOf(ImageFeature(0.9f, null, null, "玫瑰"), ImageFeature(0.1f, null, null, "月季"))),
            17 to ImageDetectData(2, listOf(ImageFeature(0.9f, null, null, "玫瑰"), ImageFeature(0.1f, null, null, "月季"))),
            8 to DetectPlantData(two), 12 to DetectPlantData(two), 9 to DetectAnimalData(two), 10 to DetectIngredientData(two),
            13 to ImageLogoData(2, listOf(ImageLogoInfo(0, "玫瑰", 0.9f), ImageLogoInfo(0, "月季", 0.1f))),
            14 to ImageDishData(2, listOf(ImageDishInfo(null, "玫瑰", null, null, null), ImageDishInfo(null, "月季", null, null, null))),
            15 to ImageLandmarkData(null, ImageLandmarkInfo("玫瑰")))
        val photo = picture("photo.png", Color.RED)
        for ((type, data) in cases) {
            val screen = open(type, data, photo)
            assertEquals("type $type", "玫瑰", keyword(screen))
            // The keyword is expected unencoded at the end of the encyclopedia URL.
            assertEquals("https://baike.baidu.com/item/玫瑰", page(screen))
            // The picture is loaded off the main thread, so this idles the main looper until the
            // drawable appears and fails after 10 seconds.
            idleUntil { screen.findViewById<ImageView>(R.id.iv_result).drawable != null }
        }

        // Currency results show name and denomination joined by a colon, and the page uses the
        // name alone; the path names a file that does not exist.
        val currency = open(16, ImageCurrencyData(null, ImageCurrencyInfo("美元", "USD", null, "100")), "/missing.png")
        assertEquals("美元:100", keyword(currency))
        assertEquals("https://baike.baidu.com/item/美元", page(currency))
        assertNull(currency.findViewById<ImageView>(R.id.iv_result).drawable)

        // With an empty list and no path, the keyword is blank and no page is loaded.
        val empty = open(8, DetectPlantData(emptyList()))
        assertEquals("", keyword(empty))
        assertNull(page(empty))
    }

    @Test
    fun backButtonFinishes() {
        val screen = open(9, DetectAnimalData(listOf(DetectInfo("猫"))))
        screen.findViewById<ImageView>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun moreOpensABrowserChooserForThePage() {
        val screen = open(9, DetectAnimalData(listOf(DetectInfo("猫"))))
        screen.findViewById<TextView>(R.id.btn_copy).performClick()
        // nextStartedActivity takes the oldest started intent off Robolectric's queue, here the
        // chooser.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("请选择浏览器", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Comparing pairs checks the inner intent's action and URL in one assertion.
        assertEquals(Intent.ACTION_VIEW to "https://baike.baidu.com/item/猫", view.action to view.data.toString())
    }
}
