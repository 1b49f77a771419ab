/*
 * Shows the saved recognitions in a RecyclerView whose adapter reads the fragment's own records
 * list. readRecords refills that list from MainActivity's resultDao and notifies the adapter, once
 * when the view is created and again each time the fragment stops being hidden.
 */
package com.talviria.camera.v2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.arch.QMUIFragment
import com.talviria.camera.HistoryHolder
import com.talviria.camera.R
import com.talviria.camera.model.db.ResultHistoryTableBean
import com.talviria.camera.v2.MainActivity

/** The 我的 tab: every saved recognition, newest first, read again each time the tab is shown. */
class MineFragment : QMUIFragment() {
    private val records = mutableListOf<ResultHistoryTableBean>()
    private val adapter = object : RecyclerView.Adapter<HistoryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder =
            HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_layout, parent, false))

        // Each row is filled by HistoryHolder.setData from the record at that position.
        override fun onBindViewHolder(holder: HistoryHolder, position: Int) = holder.setData(records[position])

        override fun getItemCount(): Int = records.size
    }

    override fun onCreateView(): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readRecords()
    }

    /**
     * When the fragment is shown again after being hidden, the list is read again, so results
     * saved in the meantime appear.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) readRecords()
    }

    private fun readRecords() {
        records.clear()
        // Needs the host to be MainActivity with resultDao already open; since the list is cleared
        // first, a reread never duplicates rows.
        records.addAll((activity as MainActivity).resultDao!!.queryAll())
        adapter.notifyDataSetChanged()
    }
}
