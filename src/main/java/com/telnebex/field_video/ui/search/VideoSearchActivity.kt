/*
 * Runs the video search screen, which shows three label groups: tags loaded through
 * SearchViewModel, saved search history from SPUtils, and fixed recommended terms. initData starts
 * the tag request and fills the history and recommendation lists. initView binds history and
 * recommendations to their LabelsViews, and observe binds the tags when they arrive. Clicking any
 * label, or submitting a query from the keyboard, opens VideoListActivity.
 */
package com.telnebex.field_video.ui.search

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.base.base.BaseVmActivity
import com.donkingliang.labels.LabelsView
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.VideoTagBean
import com.telnebex.field_video.ui.main.find.VideoListActivity
import com.telnebex.field_video.util.SPUtils
import com.xw.repo.XEditText

/*
* 视频搜索
* */

class VideoSearchActivity : BaseVmActivity<SearchViewModel>() {

    /**
     * Replaced by each list that tagLiveData delivers, and searched by name when a history label
     * is clicked.
     */
    var labelsList = mutableListOf<VideoTagBean>()

    var historyList = mutableListOf<String>()

    val recommendList = mutableListOf<String>()

    override fun initData() {
        mViewModel.tag_list()

        // initView reads historyList, so it must be filled here first.
        historyList=SPUtils.getSearchHistory()

        recommendList.add("那达慕大会")
        recommendList.add("德宏州景颇族目瑙纵歌节")
        recommendList.add("民勤县骆驼客")
        recommendList.add("寻谣计划")
        recommendList.add("鲁西南地区拜年习俗")
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.llHistory).visibility=View.VISIBLE

        findViewById<LabelsView>(R.id.labelsHistory).setLabels(historyList) { label, position, data ->
            data
        }

        findViewById<LabelsView>(R.id.labelsRecommend).setLabels(recommendList) { label, position, data ->
            data
        }
    }

    override fun initListener() {
        // Tag labels carry VideoTagBean objects, so the list is opened with the tag's real id and
        // name.
        findViewById<LabelsView>(R.id.labelsAll).setOnLabelClickListener { label, data, position ->
            data as VideoTagBean

            VideoListActivity.start(getContext(),data.id,data.name,true)
        }

        findViewById<LabelsView>(R.id.labelsHistory).setOnLabelClickListener { label, data, position ->
            val key = label.text.toString()

            // Stays 0 when no loaded tag has this name, for example for a typed query or when the
            // tags have not arrived yet.
            var id=0

            //查找id
            for (i in 0 until labelsList.size){
                if(labelsList[i].name==key){
                    id=labelsList[i].id
                }
            }

            VideoListActivity.start(getContext(),id,key,true)
        }

        // Recommended terms have no tag id, so they are passed with id 0.
        findViewById<LabelsView>(R.id.labelsRecommend).setOnLabelClickListener { label, data, position ->
            VideoListActivity.start(getContext(),0,data as String,true)
        }

        findViewById<XEditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    findViewById<XEditText>(R.id.etSearch).clearFocus()
                    val key=findViewById<XEditText>(R.id.etSearch).text.toString()
                    // An empty query is not saved or opened, but the field is still cleared below.
                    if(key!=""&&key.isNotEmpty()){
                        SPUtils.saveSearchHistory(key)
                        refreshHistory()
                        VideoListActivity.start(getContext(),0,key,true)
                    }
                    findViewById<XEditText>(R.id.etSearch).setText("")
                    // Returning true consumes the search action, and other actions fall back to
                    // default handling.
                    true
                } else {
                    false
                }
            }
        })
    }

    override fun observe() {
        super.observe()

        mViewModel.tagLiveData.observe(this, object : Observer<List<VideoTagBean>>{
            override fun onChanged(t: List<VideoTagBean>?) {
                // Kept so that history clicks can map names to ids, then shown in the all-tags
                // view by name.
                labelsList=t as MutableList<VideoTagBean>

                findViewById<LabelsView>(R.id.labelsAll).setLabels(labelsList) { label, position, data ->
                    data.name
                }
            }
        })
    }

    /*
    * 刷新历史记录界面
    * */
    private fun refreshHistory() {
        // After a search, recommendations are hidden and history is shown. History is then
        // reloaded from storage so that the new entry appears.
        if(findViewById<LinearLayout>(R.id.llRecommend).visibility==View.VISIBLE){
            findViewById<LinearLayout>(R.id.llRecommend).visibility=View.GONE
        }

        if(findViewById<LinearLayout>(R.id.llHistory).visibility==View.GONE){
            findViewById<LinearLayout>(R.id.llHistory).visibility=View.VISIBLE
        }

        historyList=SPUtils.getSearchHistory()

        findViewById<LabelsView>(R.id.labelsHistory).setLabels(historyList) { label, position, data ->
            data
        }
    }

    override fun finish() {
        super.finish()
        // Applies a fade transition when the screen closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun viewModelClass() = SearchViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_video_search
}
