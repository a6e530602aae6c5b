/*
 * Fills a RecyclerView list of course test series. Each row shows a logo, a title and a subtitle
 * counting free and premium tests. Callers fill the list with addData, which appends, and empty it
 * with clearData; both redraw every row. A tap on a row hands that row's model to
 * CourseTestSeriesAdapterListener. The share area is hidden on every row.
 */
package com.tornevo.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tornevo.core.R
import com.tornevo.core.databinding.ElementTestSeriesBinding
import com.tornevo.core.listener.DynamicLinkListener
import com.tornevo.core.model.CourseTestSeriesDataModel
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.utils.Tools

class CourseTestSeriesAdapter (private var dynamicLinkListener: DynamicLinkListener, private var adapterListener: CourseTestSeriesAdapterListener): RecyclerView.Adapter<CourseTestSeriesAdapter.ViewHolder>() {
    /**
     * addData appends to this list rather than replacing it, so a full refresh needs clearData
     * first.
     */
    private val adapterList = ArrayList<CourseTestSeriesDataModel>()

    interface CourseTestSeriesAdapterListener {
        fun adapterOnClick(singleItem: CourseTestSeriesDataModel)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view binding is created once per holder and reused each time the holder is rebound.
         */
        val binding = ElementTestSeriesBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.element_test_series, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = adapterList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val singleItem = adapterList[position]
        val binding = holder.binding

        if(position % 2 == 0){
            binding.layout.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.white
                )
            )
        } else {
            binding.layout.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.white))
        }

        Tools.displayImageOriginal(binding.root.context, binding.image, singleItem.logo)

        binding.name.text = singleItem.title

        // Free count = free tests + free PDFs; premium count = everything else
        if(!AppUtil.isNullOrEmpty(singleItem.freetest)
            && !AppUtil.isNullOrEmpty(singleItem.totaltesttitle)
            && !AppUtil.isNullOrEmpty(singleItem.freetestpdf)
            && !AppUtil.isNullOrEmpty(singleItem.paidtestpdf)){
            val freeTestNumber = singleItem.freetest.toInt() + singleItem.freetestpdf.toInt()
            val paidTestNumber = singleItem.paidtestpdf.toInt() + singleItem.totaltesttitle.toInt() - (singleItem.freetest.toInt() + singleItem.freetestpdf.toInt())
            // When both counts are zero, the subtitle is blank rather than showing "0".
            if(freeTestNumber == 0 && paidTestNumber == 0){
                binding.subtitle.text = ""
            } else if (freeTestNumber == 0){
                // Only premium tests exist, so the free count is left out.
                binding.subtitle.text = String.format("%s %s", paidTestNumber.toString(), binding.root.context.resources.getString(R.string.premium_tests))
            } else if (paidTestNumber == 0){
                binding.subtitle.text = String.format("%s %s", freeTestNumber.toString(), binding.root.context.resources.getString(R.string.free_test))
            } else {
                binding.subtitle.text = String.format("%s %s %s %s", freeTestNumber.toString(), binding.root.context.resources.getString(R.string.free_test_plus), paidTestNumber.toString(), binding.root.context.resources.getString(R.string.premium_tests))
            }
        } else {
            binding.subtitle.text = ""
        }

        // Share is hidden on every row, so the share listener below can be triggered only if the
        // view is made visible again.
        binding.shareLayout.visibility = View.GONE

        // The lambda captures this bind's singleItem, so a recycled holder reports its current
        // item.
        binding.layout.setOnClickListener {
            adapterListener.adapterOnClick(singleItem)
        }
        binding.shareLayout.setOnClickListener {
            dynamicLinkListener.shareWithoutLink(singleItem.title)
        }
    }

    fun addData(list: List<CourseTestSeriesDataModel>){
        adapterList.addAll(list)
        // notifyDataSetChanged rebinds every visible row, not only the new ones.
        notifyDataSetChanged()
    }

    fun clearData(){
        adapterList.clear()
        notifyDataSetChanged()
    }
}
