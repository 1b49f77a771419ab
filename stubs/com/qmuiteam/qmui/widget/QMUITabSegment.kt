// Stand-in for QMUI 1.x's widget.QMUITabSegment (QMUI 1.x is not served): its Tab(text), addTab
// and default colours, handed on to QMUI 2's widget.tab.QMUITabSegment.
package com.qmuiteam.qmui.widget

import android.content.Context
import android.util.AttributeSet

class QMUITabSegment(context: Context, attrs: AttributeSet?) :
    com.qmuiteam.qmui.widget.tab.QMUITabSegment(context, attrs) {
    class Tab(val text: CharSequence)

    private var normalColor = 0
    private var selectedColor = 0

    fun setDefaultNormalColor(color: Int) {
        normalColor = color
    }

    fun setDefaultSelectedColor(color: Int) {
        selectedColor = color
    }

    fun addTab(tab: Tab): QMUITabSegment {
        addTab(tabBuilder().setText(tab.text).setColor(normalColor, selectedColor).build(context))
        return this
    }
}
