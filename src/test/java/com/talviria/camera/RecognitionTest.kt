/*
 * Robolectric tests of the recognition path from picture to result screen. shoot plays the camera
 * app: it catches the capture intent that the shutter button starts, writes a coloured picture
 * into the file behind EXTRA_OUTPUT and returns RESULT_OK, after which opened waits for
 * Image2ObjResultAct. The tests read type, path and parsed model from that intent and the saved
 * record from resultDao. Other tests cover the album with and without storage permission, error
 * answers, the type-to-class table and parcel round trips of every model.
 */
package com.talviria.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.talviria.camera.model.BaiKeInfo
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
import com.talviria.camera.utils.resultClass
import com.talviria.camera.v2.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecognitionTest {
    @get:Rule
    val api = ApiRule()

    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps its roots in a static cache, and every test has a files directory of its own.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    /** 拍照: the camera app writes a picture of the colour into the offered file and returns RESULT_OK. */
    private fun shoot(activity: MainActivity, color: Int): Intent {
        activity.findViewById<View>(R.id.btn_shutter).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // Clears the capture request so that opened later sees only the result screen.
        shadowOf(activity).clearNextStartedActivities()
        val uri = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The last segment of the content URI is the photo's file name, so the picture is written
        // straight into filesDir, where takePhoto created the file.
        writePicture(File(activity.filesDir, uri.lastPathSegment!!), color)
        // Returning RESULT_OK for the same intent reaches CameraFragment.onActivityResult, which
        // recognises the remembered path.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        return opened(activity)
    }

    private fun opened(activity: MainActivity): Intent {
        // peek waits without consuming; the nextStartedActivity that follows takes the intent off
        // the queue.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.also {
            assertEquals(Image2ObjResultAct::class.java.name, it.component!!.className)
        }
    }

    @Test
    fun cameraPhotoIsRecognisedInThePlantMode() {
        val activity = launchApp()
        // A fresh launch is on pager page 0, the plant mode, so the type is 8 and the red picture
        // comes back as 红色.
        val result = shoot(activity, Color.RED)
        assertEquals(8, result.getIntExtra(Image2ObjResultAct.RESULT_TYPE, -2))
        val path = result.getStringExtra(Image2ObjResultAct.RESULT_PATH)!!
        assertTrue(path.startsWith(activity.filesDir.path))
        assertEquals("红色", result.getParcelableExtra<DetectPlantData>(Image2ObjResultAct.RESULT_DATA)!!.result!![0].name)
        val record = activity.resultDao!!.queryAll().single()
        assertEquals("植物" to path, record.title to record.localPath)
    }

    @Test
    fun landmarkCurrencyAndGeneralModes() {
        val activity = launchApp()
        activity.findViewById<QMUIViewPager>(R.id.pager).currentItem = 3
        var result = shoot(activity, Color.BLUE)
        // Page 3 is the landmark mode, type 15, and page 7 below is the currency mode, type 16.
        assertEquals(15, result.getIntExtra(Image2ObjResultAct.RESULT_TYPE, -2))
        assertEquals("蓝色", result.getParcelableExtra<ImageLandmarkData>(Image2ObjResultAct.RESULT_DATA)!!.result.landmark)

        activity.findViewById<QMUIViewPager>(R.id.pager).currentItem = 7
        result = shoot(activity, Color.YELLOW)
        assertEquals(16, result.getIntExtra(Image2ObjResultAct.RESULT_TYPE, -2))
        assertEquals("黄色", result.getParcelableExtra<ImageCurrencyData>(Image2ObjResultAct.RESULT_DATA)!!.result!!.currencyName)

        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.lesson_tab
        // The lesson tab keeps the shutter button but sends the picture in the general mode, type
        // 0, whose first feature's keyword carries the colour.
        result = shoot(activity, Color.GREEN)
        assertEquals(0, result.getIntExtra(Image2ObjResultAct.RESULT_TYPE, -2))
        assertEquals("绿色", result.getParcelableExtra<ImageDetectData>(Image2ObjResultAct.RESULT_DATA)!!.result[0].keyword)
        // Titles come back newest first, the reverse of the order in which the shots were taken.
        assertEquals(listOf("通用识别", "货币", "城市建筑"), activity.resultDao!!.queryAll().map { it.title })
    }

    @Test
    fun albumPictureIsRecognisedOnlyWithStoragePermission() {
        val activity = launchApp()
        activity.findViewById<View>(R.id.btn_album).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // The album asks only for permission to write external storage.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Takes the permission dialog's activity off the queue so the next check sees only what
        // the app itself starts.
        shadowOf(activity).nextStartedActivity // the system's permission dialog
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(activity).peekNextStartedActivity())

        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<QMUIViewPager>(R.id.pager).currentItem = 1
        activity.findViewById<View>(R.id.btn_album).performClick()
        // With the permission already granted, the picker opens at once, with no permission dialog
        // before it.
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val picked = LocalMedia().apply { cutPath = picture("cut.png", Color.BLACK) }
        @Suppress("UNCHECKED_CAST")
        (PictureSelectionConfig.listener as com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia>).onResult(listOf(picked))
        val result = opened(activity)
        assertEquals(9, result.getIntExtra(Image2ObjResultAct.RESULT_TYPE, -2))
        // The cropped path, cutPath, is the file that gets recognised; page 1 gives type 9, the
        // animal model.
        assertEquals(picked.cutPath, result.getStringExtra(Image2ObjResultAct.RESULT_PATH))
        assertEquals("黑色", result.getParcelableExtra<DetectAnimalData>(Image2ObjResultAct.RESULT_DATA)!!.result!![0].name)
    }

    @Test
    fun refusedRequestShowsTheApiMessageAndSavesNothing() {
        val activity = launchApp()
        val notAPicture = activity.filesDir.resolve("note.txt").apply { writeText("no picture") }.path
        // The answer for a text file carries error_code, so only its message is toasted.
        activity.image2Txt(notAPicture)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("image format error", ShadowToast.getTextOfLatestToast())

        // Url.token reads the property on each request, so clearing it here affects the next
        // recognition.
        System.setProperty("camera.api.token", "")
        activity.image2Txt(picture("red.png"))
        // Waits for the second toast, the first being the format error.
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("Access token invalid or no longer valid", ShadowToast.getTextOfLatestToast())
        // Neither refusal saved a record or opened a screen.
        assertEquals(0, activity.resultDao!!.queryAll().size)
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun eachTypeIsParsedIntoTheClassTheScreensReadBack() {
        val expected = mapOf(8 to DetectPlantData::class.java, 12 to DetectPlantData::class.java, 9 to DetectAnimalData::class.java,
            10 to DetectIngredientData::class.java, 13 to ImageLogoData::class.java, 14 to ImageDishData::class.java,
            15 to ImageLandmarkData::class.java, 16 to ImageCurrencyData::class.java, 0 to ImageDetectData::class.java,
            -1 to ImageDetectData::class.java, 17 to ImageDetectData::class.java)
        // Comparing the whole map at once reports every mismatching type in one failure; -1 and 17
        // check the fallback.
        assertEquals(expected, expected.mapValues { resultClass(it.key) })
    }

    @Test
    fun modelsSurviveAParcelWithNullAndPresentFields() {
        val baike = BaiKeInfo("https://baike.example/红色", null, "颜色")
        val models = listOf(
            ImageCurrencyData(null, null), ImageCurrencyData(1, ImageCurrencyInfo("美元", null, "2013", "100")),
            ImageDetectData(null, emptyList()),
            ImageDetectData(2, listOf(ImageFeature(0.9f, null, baike, "红色"), ImageFeature(0.1f, "颜色", null, "橙色"))),
            ImageDishData(null, null), ImageDishData(0, emptyList()),
            ImageDishData(2, listOf(ImageDishInfo(null, "红烧肉", null, null, null), ImageDishInfo("500", "米饭", false, 0.5f, baike))),
            ImageLandmarkData(null, ImageLandmarkInfo("长城")), ImageLogoData(1, listOf(ImageLogoInfo(0, "LOGO", 0.8f))),
            baike, BaiKeInfo(null, null, null))
        // Each model must equal its read-back copy, across null, empty and filled fields.
        for (model in models) assertEquals(model, roundTrip(model))
        for (model in listOf(DetectPlantData(null), DetectAnimalData(listOf(DetectInfo("猫"), DetectInfo(null))), DetectIngredientData(emptyList()))) {
            val back = roundTrip(model)
            // DetectData and its subclasses are not data classes and compare by identity, so the
            // class and the list are compared instead; DetectInfo is a data class, so the lists
            // compare by value.
            assertEquals(model.javaClass to model.result, back.javaClass to back.result)
        }
    }

    /** Writes a model and reads it back by its class's CREATOR, as an Intent extra is between processes. */
    private fun <T : Parcelable> roundTrip(model: T): T {
        val parcel = Parcel.obtain()
        // writeParcelable stores the class name before the fields, so reading back goes through
        // that class's CREATOR.
        parcel.writeParcelable(model, 0)
        // A marker after the model: reading 42 back proves the CREATOR consumed exactly as many
        // bytes as writeToParcel wrote.
        parcel.writeInt(42)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<T>(javaClass.classLoader)!!
        assertEquals(42, parcel.readInt())
        parcel.recycle()
        return back
    }
}
