/*
 * Shows one recognition result: the photo, the top recognized name, and an encyclopedia page for
 * that name in an embedded WebView. onCreate sets up the top bar and the 查看更多 button and
 * configures the WebView. It then reads three extras (type, image path and a Parcelable result)
 * and uses the type to choose the model class it takes a name from. The type-to-class pairs match
 * what HistoryHolder sends, and types 0 and -1 also use the generic detection model. The keyword
 * TextView is shared state: its tag, or its text when no tag is set, is what the button later
 * opens in an external browser.
 */
package com.talviria.camera

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.talviria.camera.model.DetectAnimalData
import com.talviria.camera.model.DetectIngredientData
import com.talviria.camera.model.DetectPlantData
import com.talviria.camera.model.ImageCurrencyData
import com.talviria.camera.model.ImageDetectData
import com.talviria.camera.model.ImageDishData
import com.talviria.camera.model.ImageLandmarkData
import com.talviria.camera.model.ImageLogoData
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient
import java.io.File

class Image2ObjResultAct : AppCompatActivity() {

    /**
     * These keys are shared with callers. RESULT_TYPE_GENERIC is also the default when no type
     * extra is sent, so an Intent without one falls into the generic branch.
     */
    companion object {
        const val RESULT_TYPE = "result_type"
        const val RESULT_TYPE_GENERIC = 0
        /**
         * Type -1 is handled exactly like 0 and 17 in onCreate.
         */
        const val RESULT_TYPE_GENERIC_LOCAL = -1
        const val RESULT_PATH = "result_path"
        const val RESULT_DATA = "result_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_result_obj_layout)
        // The title and the back button are applied to the same top bar, and the back button only
        // finishes this activity.
        findViewById<QMUITopBar>(R.id.top_bar)
            .setTitle("识别结果")
            .setTextColor(Color.BLACK)
        findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton()
            .apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@Image2ObjResultAct,
                        R.drawable.ic_black_nav_back
                    )
                )
            }.setOnClickListener {
                finish()
            }

        // Everything below runs inside one try with an empty catch. An exception in any step skips
        // the steps after it, and the screen stays as far as it had been set up.
        try {
            //查看更多
            findViewById<TextView>(R.id.btn_copy).setOnClickListener {
                // The keyword is read at tap time, not at setup, so it reflects whatever a result
                // branch below wrote. A tag, when present, wins over the text. If no branch ran,
                // the URL ends with the layout's initial text.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data =
                    Uri.parse("https://baike.baidu.com/item/${findViewById<TextView>(R.id.tv_keyword).let { it.tag ?: it.text }}")
                // createChooser asks the user which app should handle the VIEW intent instead of
                // using a default.
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
            // Runs before any branch calls loadUrl, so the first page loads with these settings.
            initWebView()

            // A missing type extra yields 0, which selects the generic branch.
            val resultType = intent.getIntExtra(RESULT_TYPE, RESULT_TYPE_GENERIC)
            val resultImagePath = intent.getStringExtra(RESULT_PATH)
            // The image is loaded only when the path is non-null and the file exists; otherwise
            // iv_result keeps what the layout gives it.
            if (resultImagePath != null && File(resultImagePath).exists()) {
                Glide.with(this).load(File(resultImagePath))
                    .into(findViewById<ImageView>(R.id.iv_result))
            }

            // Each branch reads the extra with the class the sender used for that type and shows
            // the first result's name. Any other type leaves the keyword and the web view
            // untouched.
            when (resultType) {
                RESULT_TYPE_GENERIC, RESULT_TYPE_GENERIC_LOCAL, 17 -> {
                    val resultData = intent.getParcelableExtra<ImageDetectData>(RESULT_DATA)
                    // A null result_num counts as 0. A positive count is taken to mean that result
                    // has at least one entry, so index 0 is read without its own size check.
                    if (resultData != null && (resultData.result_num ?: 0) > 0) {
                        val imageFeature = resultData.result[0]
                        findViewById<TextView>(R.id.tv_keyword).text = imageFeature.keyword
                        findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${imageFeature.keyword}")
                    }
                }

                12, 8 -> {
                    val resultData = intent.getParcelableExtra<DetectPlantData>(RESULT_DATA)
                    // Null data, a null list or an empty list all skip the branch, leaving the
                    // keyword and the page blank.
                    if (resultData?.result != null && resultData.result.size > 0) {
                        resultData.result[0].let {

                            findViewById<TextView>(R.id.tv_keyword).text = it.name
                            findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${it.name}")
                        }
                    }
                }

                9 -> {
                    val resultData = intent.getParcelableExtra<DetectAnimalData>(RESULT_DATA)
                    if (resultData?.result != null && resultData.result.size > 0) {
                        resultData.result[0].let {

                            findViewById<TextView>(R.id.tv_keyword).text = it.name
                            findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${it.name}")
                        }
                    }
                }

                10 -> {
                    val resultData = intent.getParcelableExtra<DetectIngredientData>(RESULT_DATA)
                    if (resultData?.result != null && resultData.result.size > 0) {
                        resultData.result[0].let {

                            findViewById<TextView>(R.id.tv_keyword).text = it.name
                            findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${it.name}")
                        }
                    }
                }

                13 -> {

                    val resultData = intent.getParcelableExtra<ImageLogoData>(RESULT_DATA)
                    if (resultData?.result != null && resultData.result.size > 0) {
                        resultData.result[0].let {
                            findViewById<TextView>(R.id.tv_keyword).text = it.name
                            findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${it.name}")
                        }
                    }
                }

                14 -> {

                    val resultData = intent.getParcelableExtra<ImageDishData>(RESULT_DATA)
                    // Same check as the branches above, written with isNotEmpty.
                    if (resultData?.result != null && resultData.result.isNotEmpty()) {
                        resultData.result[0].let {
                            findViewById<TextView>(R.id.tv_keyword).text = it.name
                            findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${it.name}")
                        }
                    }
                }

                15 -> {

                    val resultData = intent.getParcelableExtra<ImageLandmarkData>(RESULT_DATA)
                    // The landmark model carries a single result object instead of a list, so
                    // there is only a null check and no index or size check.
                    if (resultData?.result != null) {
                        resultData.result.let {
                            findViewById<TextView>(R.id.tv_keyword).text = it.landmark
                            findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${it.landmark}")
                        }
                    }
                }

                16 -> {

                    val resultData = intent.getParcelableExtra<ImageCurrencyData>(RESULT_DATA)
                    // For example, a result with name N and denomination D shows "N:D", while the
                    // page loads for N.
                    if (resultData?.result != null) {
                        // Shown as "name:denomination". The page lookup and 查看更多 use the name only.
                        findViewById<TextView>(R.id.tv_keyword).text =
                            "${resultData.result?.currencyName}:${resultData.result?.currencyDenomination}"
                        findViewById<TextView>(R.id.tv_keyword).tag = resultData.result?.currencyName
                        findViewById<QMUIWebView>(R.id.web_view).loadUrl("https://baike.baidu.com/item/${resultData.result?.currencyName}")
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Enables JavaScript and sets both clients on the one web view. It is called before any
     * loadUrl in onCreate.
     */
    private fun initWebView() {
        findViewById<QMUIWebView>(R.id.web_view).settings.javaScriptEnabled = true
        //支持跳转到其它页面
        findViewById<QMUIWebView>(R.id.web_view).webViewClient = QMUIWebViewClient(true, true)
        // A plain WebChromeClient is attached, so chrome callbacks from the page get the default
        // handling.
        findViewById<QMUIWebView>(R.id.web_view).webChromeClient = WebChromeClient()
    }
}
