/*
 * Sends a picture to the recognition API and acts on the answer. detect builds and runs the
 * request on an IO thread, then on the main thread either toasts the API's error_msg or parses the
 * JSON into the class resultClass picks for the type, stores the raw JSON in the history and opens
 * Image2ObjResultAct with type, path and parsed data. Because the type is stored too, a saved JSON
 * can later be parsed into the same class again.
 */
package com.talviria.camera.utils

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Base64
import android.widget.Toast
import com.talviria.camera.Image2ObjResultAct
import com.talviria.camera.model.DetectAnimalData
import com.talviria.camera.model.DetectIngredientData
import com.talviria.camera.model.DetectPlantData
import com.talviria.camera.model.Image2Txt
import com.talviria.camera.model.ImageCurrencyData
import com.talviria.camera.model.ImageDetectData
import com.talviria.camera.model.ImageDishData
import com.talviria.camera.model.ImageLandmarkData
import com.talviria.camera.model.ImageLogoData
import com.talviria.camera.model.db.ResultHistoryDao
import com.talviria.camera.model.db.ResultHistoryTableBean
import com.talviria.camera.net.Url
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import rxhttp.wrapper.utils.GsonUtil
import java.io.File

private val client = OkHttpClient()

/**
 * Sends the picture at filePath to the mode's endpoint. A result is saved to the history and opens
 * Image2ObjResultAct; an error answer or a failed request only shows its message.
 */
fun detect(context: Context, filePath: String, type: Int, imageTxt: Image2Txt, dao: ResultHistoryDao) {
    Observable.fromCallable {
        // Scheme, host and port come from Url.host and only the path from the endpoint, so setting
        // camera.api.host keeps each endpoint's path; the token goes in the query string.
        val url = HttpUrl.get(Url.host).newBuilder()
            .encodedPath(HttpUrl.get(imageTxt.url).encodedPath())
            .addQueryParameter("access_token", Url.token)
            .build()
        // The whole file is read into memory and sent as one unbroken Base64 line in the image
        // form field.
        val image = Base64.encodeToString(File(filePath).readBytes(), Base64.NO_WRAP)
        val request = Request.Builder().url(url).post(FormBody.Builder().add("image", image).build()).build()
        // execute blocks, which is why the callable runs on Schedulers.io; use closes the response
        // once its body has been read as text.
        client.newCall(request).execute().use { it.body()!!.string() }
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ json ->
            val answer = JSONObject(json)
            // The API reports a refusal inside an ordinary JSON body, so an error_code key means
            // nothing is saved and no screen opens.
            if (answer.has("error_code")) {
                Toast.makeText(context, answer.optString("error_msg"), Toast.LENGTH_SHORT).show()
                return@subscribe
            }
            val data = GsonUtil.fromJson(json, resultClass(type))
            // Saved before the result screen starts, holding the raw JSON rather than the parsed
            // object.
            dao.add(ResultHistoryTableBean(filePath, System.currentTimeMillis(), imageTxt.typeName, type, json))
            val intent = Intent(context, Image2ObjResultAct::class.java)
            intent.putExtra(Image2ObjResultAct.RESULT_TYPE, type)
            intent.putExtra(Image2ObjResultAct.RESULT_PATH, filePath)
            intent.putExtra(Image2ObjResultAct.RESULT_DATA, data)
            context.startActivity(intent)
        }) { throwable -> Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show() }
}

/** The model class of a type's answer, by the codes that HistoryHolder and Image2ObjResultAct use. */
fun resultClass(type: Int): Class<out Parcelable> = when (type) {
    // Types 8 and 12 share the plant model; any code not listed, such as 0, -1 or 17, falls back
    // to the general model.
    8, 12 -> DetectPlantData::class.java
    9 -> DetectAnimalData::class.java
    10 -> DetectIngredientData::class.java
    13 -> ImageLogoData::class.java
    14 -> ImageDishData::class.java
    15 -> ImageLandmarkData::class.java
    16 -> ImageCurrencyData::class.java
    else -> ImageDetectData::class.java
}
