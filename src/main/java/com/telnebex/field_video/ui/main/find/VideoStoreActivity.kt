/*
 * Shows the video tags passed in the launch intent under "data" in a grid, through
 * LabelMenuAdapter. initData has to run before initView, because the adapter is filled from
 * dataList.
 */
package com.telnebex.field_video.ui.main.find

import android.os.Bundle

import com.app.base.base.BaseActivity
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.VideoTagBean
import com.telnebex.field_video.ui.main.find.adapter.LabelMenuAdapter
import kotlinx.android.synthetic.main.activity_video_store.*

class VideoStoreActivity : BaseActivity() {
    lateinit var adapter:LabelMenuAdapter
    var dataList:List<VideoTagBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun getLayout(): Int = R.layout.activity_video_store

    override fun initData() {
        dataList= intent.getSerializableExtra("data") as MutableList<VideoTagBean>
    }

    override fun initView() {
        adapter= LabelMenuAdapter(context)
        gridView.setAdapter(adapter)
        adapter.list = dataList
    }

    override fun initListener() {
        // The title-bar back button and the system back key both call
        // supportFinishAfterTransition, so any exit transition plays either way.
        titleBar.registerListener {
            onBackListener {
                supportFinishAfterTransition()
            }
        }
    }

    override fun onBackPressed() {
        supportFinishAfterTransition()
    }
}
