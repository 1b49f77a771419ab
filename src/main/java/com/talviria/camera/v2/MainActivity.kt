/*
 * Hosts the main screen, where a bottom navigation bar switches between two stacked fragments and
 * a tab strip with a pager picks a recognition mode from TITLE_LIST. selectPos tracks the shown
 * fragment and survives recreation through saved state, while modePos tracks the pager page. Both
 * feed imageTxt, which decides the mode an image is sent with, whether it comes from the album
 * through openAlbum or from a path through image2Txt. Both paths end in detect with the shared
 * resultDao.
 */
package com.talviria.camera.v2

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talviria.camera.CameraFragment
import com.talviria.camera.GlideEngine
import com.talviria.camera.R
import com.talviria.camera.ad.AdSdk
import com.talviria.camera.model.Image2Txt
import com.talviria.camera.model.db.ResultHistoryDao
import com.talviria.camera.net.Url
import com.talviria.camera.utils.detect
import com.talviria.camera.v2.fragment.MineFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.tbruyelle.rxpermissions2.RxPermissions

class MainActivity : QMUIFragmentActivity(){
    var fakeFragmentAdapter: FakeFragmentAdapter? = null
    /**
     * Index into fragments of the tab now shown: 0 is CameraFragment and 1 is MineFragment.
     */
    private var selectPos:Int = 0
    /**
     * Current pager page and so the TITLE_LIST index of the chosen mode. It is set in
     * onPageSelected and starts at 0.
     */
    var modePos:Int = 0

    private val fragments:MutableList<Fragment> = ArrayList()

    var resultDao: ResultHistoryDao? = null
    val fmList = mutableListOf<FakeFragment>()

    companion object {
        const val REQUEST_CODE_CHOOSE = 23
        const val RESET_POS = "reset_pos"
        const val SAVE_POS = "save_pos"
        // Modes in tab order: initPager builds one tab and one page per entry, so pager positions
        // 0 to 8 index this list.
        val TITLE_LIST = mutableListOf(
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v1/plant", "植物", 8),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v1/animal", "动物", 9),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v1/plant", "花卉", 12),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark", "城市建筑", 15),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v1/classify/ingredient", "水果", 10),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v2/logo", "品牌LOGO", 13),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v2/dish", "菜品", 14),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v1/currency", "货币", 16),
            Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general", "商品", 17)
        )

    }


    override fun getContextViewId(): Int {
        return R.id.zjz
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_main)
        // Restored before initFragment and initNav, which use it to pick the first visible tab. A
        // first start gives 0.
        selectPos = savedInstanceState?.getInt(SAVE_POS, 0) ?: 0
        resultDao = ResultHistoryDao(this)
        // Fragments must exist before initFragment adds them. On a first create nothing is removed;
        // after recreation the restored tab fragments are removed before new ones are added.
        clearFragmentAndAdd()
        initFragment()
        // Runs after initFragment because selecting its item calls switchTab, which indexes
        // fragments.
        initNav()
        initPager()


    }
    /**
     * Asks for storage permission, then opens the gallery for one image with free-form cropping
     * and compression quality 80. A denial does nothing, and errors are only printed.
     */
    fun openAlbum() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe({granted ->
                if (granted) {
                    PictureSelector.create(this@MainActivity)
                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                        .compressQuality(80)
                        .maxSelectNum(1)
                        .isCamera(false)
                        .isEnableCrop(true)
                        .freeStyleCropEnabled(true)
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            // Sends the cropped file's path, and imageTxt is read here, so the
                            // mode is the one active when picking ends, not when the album opened.
                            override fun onResult(result: MutableList<LocalMedia?>) {
                                detect(
                                    this@MainActivity,
                                    result[0]!!.cutPath,imageTxt.type,imageTxt,resultDao!!
                                )
                            }

                            override fun onCancel() {}
                        })
                }
            }) { throwable -> throwable.printStackTrace() }
    }
    /**
     * Builds one tab and one page per TITLE_LIST entry, then links the tab strip to the pager.
     */
    private fun initPager() {
        findViewById<QMUITabSegment>(R.id.tabs).setDefaultNormalColor(ContextCompat.getColor(this, R.color.home_tab_normal_color))
        findViewById<QMUITabSegment>(R.id.tabs).setDefaultSelectedColor(ContextCompat.getColor(this, R.color.home_tab_selected_color))
        val size = TITLE_LIST.size
        for (i in 0 until size) {
            findViewById<QMUITabSegment>(R.id.tabs).addTab(QMUITabSegment.Tab(TITLE_LIST[i].typeName))
            // One page per TITLE_LIST entry, in the same order, so a pager position is also a
            // TITLE_LIST index.
            // After recreation the pager reuses its restored page, found by the adapter's tag.
            fmList.add(supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:$i") as? FakeFragment ?: FakeFragment().apply {
                arguments = bundleOf("title" to TITLE_LIST[i].typeName)
            })
        }
        fakeFragmentAdapter = FakeFragmentAdapter(supportFragmentManager, fmList)
        findViewById<QMUIViewPager>(R.id.pager).adapter = fakeFragmentAdapter
        // Passing false keeps the tabs added in the loop rather than adapter titles, which the
        // adapter does not define.
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pager), false)
        findViewById<QMUITabSegment>(R.id.tabs).notifyDataChanged()


        findViewById<QMUIViewPager>(R.id.pager).addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener(){
            // Records the mode and fades the page's title. Revisiting a page plays the fade again
            // from full opacity.
            override fun onPageSelected(position: Int) {
                fmList[position].let {
                    modePos = position
                    it.updateAlpha()
                }
            }
        })

    }

    // The selected recognition mode only applies while the mode mask is shown on the camera tab
    val imageTxt:Image2Txt
        get() = when(selectPos) {
            // Example: with selectPos 0, the mask visible and the pager on page 3, this gives
            // TITLE_LIST[3]. With the mask hidden, or on tab 1, it gives Url.general_basic.
            0 -> findViewById<LinearLayout>(R.id.mask_layer).visibility.takeIf { it == View.VISIBLE }?.let { TITLE_LIST[modePos] }?:Url.general_basic
            else -> Url.general_basic
        }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        resetPos(intent)
    }
    /**
     * Also removes fragments tagged "0" and "1", the tags initFragment gives, then builds fresh
     * instances in the index order selectPos uses.
     */
    private fun clearFragmentAndAdd() {
        for (fragment in fragments + listOf("0", "1").mapNotNull { supportFragmentManager.findFragmentByTag(it) }) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        fragments.clear()
        fragments.add(CameraFragment())
        fragments.add(MineFragment())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVE_POS, selectPos)
    }
    /**
     * Adds every tab fragment in one transaction, tagged with its index, and shows only the one at
     * selectPos. Later switches only hide and show.
     */
    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        var i = 0
        val size = fragments.size
        while (i < size) {
            val fragment = fragments[i]
            transaction.add(R.id.fragment_container, fragment, i.toString())
            if (i == selectPos) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
            i++
        }
        transaction.commit()
    }

    /**
     * Skips the transaction when pos is already shown. pos must be 0 or 1, the indexes of
     * fragments.
     */
    private fun switchTab(pos: Int) {
        if (selectPos != pos) {
            supportFragmentManager.beginTransaction()
                .hide(fragments[selectPos])
                .show(fragments[pos])
                .commit()
        }
        selectPos = pos
    }

    /**
     * Shows the ad together with an exit confirmation. Only the positive button finishes the
     * activity, while the negative button or cancelling just closes the dialog.
     */
    private fun showInterstitialAdWhenExit() {
        AdSdk.getInstance().showInterAd(this)
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("确定要退出么？")
        builder.setCancelable(true)
        builder.setPositiveButton(
            "是的"
        ) { dialog: DialogInterface?, which: Int ->
            ActivityCompat.finishAfterTransition(
                this@MainActivity
            )
        }
        builder.setNegativeButton(
            "取消"
        ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        builder.show()
    }

    /**
     * find_tab shows the mode mask and the other items hide it. lesson_tab and find_tab both show
     * fragment 0, so mode selection applies only after find_tab.
     */
    private fun initNav() {
        findViewById<BottomNavigationView>(R.id.bottom_nav).setOnNavigationItemSelectedListener { selectedItem ->
            when (selectedItem.itemId) {
                R.id.find_tab -> {
                    findViewById<LinearLayout>(R.id.mask_layer).visibility = View.VISIBLE
                    switchTab(0)
                }
                R.id.main_tab -> {
                    findViewById<LinearLayout>(R.id.mask_layer).visibility = View.INVISIBLE
                    switchTab(1)
                }
                R.id.lesson_tab -> {
                    findViewById<LinearLayout>(R.id.mask_layer).visibility = View.INVISIBLE
                    switchTab(0)
                }
            }
            true
        }
        // Selecting the item at index selectPos runs the listener above, so the mask and the
        // visible fragment match the restored tab.
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = findViewById<BottomNavigationView>(R.id.bottom_nav).menu.getItem(selectPos).itemId
    }

    /**
     * Only an intent whose RESET_POS extra is true moves the bar, to the menu item at index 2,
     * through the same listener.
     */
    private fun resetPos(intent: Intent?) {
        if (intent != null && intent.getBooleanExtra(RESET_POS, false)) {
            findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = findViewById<BottomNavigationView>(R.id.bottom_nav).menu.getItem(2).itemId
        }
    }

    /**
     * Back is always consumed, so the activity closes only through the exit dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            showInterstitialAdWhenExit()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Uses the mode imageTxt gives at call time. resultDao is set in onCreate.
     */
    fun image2Txt(filePath: String) {
        detect(this,filePath,imageTxt.type,imageTxt,resultDao!!)
    }
}
