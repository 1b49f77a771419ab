// Stand-in for QMUI's arch QMUIFragmentPagerAdapter (com.qmuiteam:arch is not served): an androidx
// FragmentPagerAdapter whose pages come from createFragment.
package com.qmuiteam.qmui.arch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class QMUIFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    abstract fun createFragment(position: Int): QMUIFragment

    override fun getItem(position: Int): Fragment = createFragment(position)
}
