/*
 * Shows a paged list of works in a RecyclerView, taking the isMy flag and customer id from the
 * hosting HomePageActivity. WorkViewModel does the loading: initView starts at page one, the
 * load-more listener asks for the next page, and observe merges each result into the adapter.
 * Tapping an item's delete icon opens a menu that either starts EditorWorksActivity for that video
 * or, after a confirm dialog, asks the view model to delete it. The deleted position comes back
 * through delLiveData and is removed from the adapter.
 */
package com.telnebex.field_video.ui.homepage

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.base.base.BaseVmFragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.telnebex.field_video.R

class WorksFragment :BaseVmFragment<WorkViewModel>(){
    lateinit var adapter:CommonWorksAdapter
    lateinit var homeActivity: HomePageActivity
    var isMy=false
    var customer_id=0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if this fragment is attached to any other activity;
        // initView later reads isMy and customer_id through this reference.
        homeActivity =context as HomePageActivity
    }

    override fun viewModelClass(): Class<WorkViewModel> =WorkViewModel::class.java
    override fun getLayout(): Int {
        return R.layout.rv
    }

    override fun initView() {
        isMy =homeActivity.isMy
        customer_id =homeActivity.customer_id
        var drawable:Drawable? =null
        // Only the owner's own list gets the settings icon; for other users the adapter receives
        // null.
        if (isMy){
            drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_setting)
        }
        adapter = CommonWorksAdapter(drawable,isMy)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter =adapter
        getListData()
    }

    override fun initData() {

    }
    fun getListData(){
        // Resetting to 1 makes the observer replace the adapter's list instead of appending to it.
        page = 1
        mViewModel.getListData(isMy,customer_id,page)
    }
    override fun initListener() {
        adapter.loadMoreModule
            .setOnLoadMoreListener {
                // The page number goes up before the request, so the observer sees a value above 1
                // and appends; ApiException takes the step back if the request fails.
                page = page+1
                mViewModel.getListData(isMy,customer_id,page)
            }
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.setOnItemChildClickListener { _, _, position ->
            val status = adapter.getItem(position).status
            // works with status 2 can only be deleted, not edited
            val list = if (status!=2){
                arrayOf("编辑","删除","取消")
            }else{
                 arrayOf("删除","取消")
            }
            XPopup.Builder(context)
                .asCenterList("", list)  { _, text ->
                    val videoId = adapter.getItem(position).id
                    if (text=="编辑"){
                        val bundle =Bundle().apply {
                            putInt("video_id",videoId)
                        }
                        val intent =Intent(activity,EditorWorksActivity::class.java)
                        intent.putExtras(bundle)
                        startActivityForResult(intent,12)
                    }else if (text=="删除"){
                        XPopup.Builder(context)
                            .asConfirm("提示", "是否删除该作品？",
                                OnConfirmListener {
                                    // The position travels with the request so delLiveData can
                                    // hand it back to removeAt.
                                    mViewModel.video_del(videoId,position)
                                }).show();
                    }
                }
                .show()
        }

    }

    override fun observe() {
        super.observe()
        mViewModel.dataLiveData.observe(this, Observer {
            // Page one replaces the list even with an empty or null result. A later page with
            // items appends and completes the load-more row, while an empty or null later page
            // ends it; for example, page 3 returning 0 items calls loadMoreEnd.
            if (page == 1)
                adapter.setList(it)
            else if (it != null && it.isNotEmpty()) {
                adapter.addData(it)
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        })
        mViewModel.delLiveData.observe(this, Observer {
            adapter.removeAt(it)
        })

    }

    override fun ApiException(error: String?) {
        super.ApiException(error)
        // A failed later page goes back to its number, and the load-more row offers it again.
        if (adapter.loadMoreModule.isLoading) {
            page--
            adapter.loadMoreModule.loadMoreFail()
        }
    }
}
