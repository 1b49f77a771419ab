// Stand-in for QMUI's arch QMUIFragment (com.qmuiteam:arch is not served): an androidx Fragment
// whose subclasses build their view in onCreateView().
package com.qmuiteam.qmui.arch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class QMUIFragment : Fragment() {
    protected abstract fun onCreateView(): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView()
}
