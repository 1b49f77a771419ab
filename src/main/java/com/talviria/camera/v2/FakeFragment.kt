/*
 * Shows one pager page whose only content is a title passed in through the "title" argument.
 * onCreate reads it, onViewCreated puts it into tv_title and keeps that view so updateAlpha can
 * later fade it out.
 */
package com.talviria.camera.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talviria.camera.R
import com.qmuiteam.qmui.arch.QMUIFragment

class FakeFragment : QMUIFragment() {
    var title: String? = null
    var titleView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
        }
    }

    override fun onCreateView(): View {
        // The fragment view does not exist yet while it is being created
        return LayoutInflater.from(context).inflate(R.layout.fragment_fake_layout, view?.findViewById<CoordinatorLayout>(R.id.root))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.tv_title)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
    }

    /**
     * Fades the title from fully visible to transparent over one second, speeding up as it goes,
     * and fillAfter keeps it transparent afterwards. Before onViewCreated, titleView is null and
     * nothing runs.
     */
    fun updateAlpha(){
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.interpolator = AccelerateInterpolator()
        alphaAnimation.duration = 1000L
        alphaAnimation.fillAfter = true
        titleView?.startAnimation(alphaAnimation)
    }
}
