/*
 * Binds one saved recognition record to a list row and reopens its result screen when the row is
 * tapped. setData loads the stored photo as the cover and sets the formatted time and the title.
 * It then installs a click listener that picks a model class from the record's numeric type and
 * parses the stored JSON result into it. The listener sends the type, image path and parsed object
 * to Image2ObjResultAct under that activity's companion keys. The type-to-class pairs here must
 * match the branches in Image2ObjResultAct, which reads each type back with the same class.
 */
package com.talviria.camera

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talviria.camera.model.DetectAnimalData
import com.talviria.camera.model.DetectIngredientData
import com.talviria.camera.model.DetectPlantData
import com.talviria.camera.model.ImageCurrencyData
import com.talviria.camera.model.ImageDetectData
import com.talviria.camera.model.ImageDishData
import com.talviria.camera.model.ImageLandmarkData
import com.talviria.camera.model.ImageLogoData
import com.talviria.camera.model.db.ResultHistoryTableBean
import rxhttp.wrapper.utils.GsonUtil
import java.io.File
import java.text.SimpleDateFormat

/**
 * mView is the whole row. Every view lookup, the Glide request and the click listener go through
 * it, so all binding happens in setData and not at construction.
 */
class HistoryHolder(var mView: View) : RecyclerView.ViewHolder(mView) {

    /**
     * Runs on every bind. Rows are recycled, so every field and the click listener are reassigned
     * here; this keeps a reused row from showing or opening an earlier record.
     */
    fun setData(data: ResultHistoryTableBean) {
        // Glide is scoped to the row view, and loading into the same ImageView replaces any
        // request left over from a recycled row. The cover comes from the record's local file
        // path, not from the result JSON.
        Glide.with(mView).load(File(data.localPath)).into(mView.findViewById<ImageView>(R.id.iv_cover))
        // A new formatter is built on each bind, so no formatter instance is shared between rows.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        mView.findViewById<TextView>(R.id.tv_date).text = dateFormat.format(data.time)
        mView.findViewById<TextView>(R.id.tv_title).text = data.title

        // The lambda captures this bind's data, so a tap opens the record the row currently shows.
        // A type with no branch below, such as 11, makes the tap do nothing.
        mView.setOnClickListener {
            when (data.type) {
                //植物
                8, 12 -> {
                    // data.result holds the recognition response as JSON. It is parsed into the
                    // same class that Image2ObjResultAct reads back for this type with
                    // getParcelableExtra, so both places must change together.
                    val dataBean = GsonUtil.fromJson(data.result, DetectPlantData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    // The Int type picks the branch in Image2ObjResultAct, and the path lets that
                    // screen show the same photo.
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    // The receiver reads this extra with getParcelableExtra, using the class it
                    // expects for the type sent just above.
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }

                //动物
                9 -> {
                    // Same flow as the branch above, with DetectAnimalData as the model.
                    val dataBean = GsonUtil.fromJson(data.result, DetectAnimalData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }

                //果蔬
                10 -> {
                    // Same flow, with DetectIngredientData as the model.
                    val dataBean = GsonUtil.fromJson(data.result, DetectIngredientData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }
                //logo车标识
                13 -> {
                    // Same flow, with ImageLogoData as the model.
                    val dataBean = GsonUtil.fromJson(data.result, ImageLogoData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }
                //菜品识别
                14 -> {
                    val dataBean = GsonUtil.fromJson(data.result, ImageDishData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }
                //地标识别
                15 -> {
                    // Unlike the other models, ImageLandmarkData's result is read on the result
                    // screen as a single object, not as a list.
                    val dataBean = GsonUtil.fromJson(data.result, ImageLandmarkData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }
                //货币识别
                16 -> {
                    val dataBean = GsonUtil.fromJson(data.result, ImageCurrencyData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }
                //通用物体
                17 -> {
                    // Type 17 uses ImageDetectData, which Image2ObjResultAct also uses for its
                    // generic types 0 and -1.
                    val dataBean = GsonUtil.fromJson(data.result, ImageDetectData::class.java)
                    val intent = Intent(mView.context, Image2ObjResultAct::class.java)
                    intent.putExtra(Image2ObjResultAct.RESULT_TYPE, data.type)
                    intent.putExtra(Image2ObjResultAct.RESULT_PATH, data.localPath)
                    intent.putExtra(Image2ObjResultAct.RESULT_DATA, dataBean)
                    mView.context.startActivity(intent)
                }
            }
        }
    }
}
