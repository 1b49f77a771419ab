// Stand-in for QMUI's arch QMUIFragmentActivity (com.qmuiteam:arch is not served): an
// AppCompatActivity that names the view holding its fragments.
package com.qmuiteam.qmui.arch

import androidx.appcompat.app.AppCompatActivity

abstract class QMUIFragmentActivity : AppCompatActivity() {
    abstract fun getContextViewId(): Int
}
