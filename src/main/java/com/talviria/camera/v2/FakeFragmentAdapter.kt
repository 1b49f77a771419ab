/*
 * Feeds the pager the prebuilt FakeFragment instances in fmList: position i returns fmList[i]
 * itself, and the page count is the list's size.
 */
package com.talviria.camera.v2

import androidx.fragment.app.FragmentManager
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter

class FakeFragmentAdapter(var fm: FragmentManager, var fmList:MutableList<FakeFragment>): QMUIFragmentPagerAdapter(fm){
    override fun createFragment(position: Int): QMUIFragment {
        return fmList[position]
    }

    override fun getCount(): Int {
        return fmList.size
    }
}
