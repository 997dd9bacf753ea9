/*
 * Shows a grid of tags fetched through SearchViewModel, plus four tappable rows that open other
 * screens. initData asks the view model for the tag list, and the observer writes each result into
 * the grid's adapter. The label row then hands that same list on to the video store screen.
 */
package com.telnebex.field_video.ui.main.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import com.app.base.base.BaseVmFragment
import com.telnebex.field_video.Constant
import com.telnebex.field_video.R
import com.telnebex.field_video.ui.WebActivity
import com.telnebex.field_video.ui.main.find.adapter.LabelMenuAdapter
import com.telnebex.field_video.ui.main.find.authors.AuthorsActivity
import com.telnebex.field_video.ui.main.find.organ.OrganActivity
import com.telnebex.field_video.ui.search.SearchViewModel
import com.telnebex.motorsport.util.ext.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_find.*
import java.io.Serializable

/**查找
 */
class FindFragment : BaseVmFragment<SearchViewModel>() {
    /**
     * Lateinit: it is created in initView, so the tag observer and the label click would throw if
     * they ran before that.
     */
    lateinit var adapter: LabelMenuAdapter
    override fun initView() {
        adapter = LabelMenuAdapter(activity as Context)
        gridView.adapter = adapter
    }

    override fun showLoading() {

    }

    override fun initData() {
        getMViewModel().tag_list(1)
    }

    override fun initListener() {
        llFindLabel.clickWithTrigger {
            // The grid is passed as the shared element for the next screen, under the transition
            // name "list".
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity as Activity,
                gridView, "list"
            )
            startActivity(Intent(activity as Context, VideoStoreActivity::class.java).apply {
                // Passes whatever list the adapter holds at tap time, which is the fetched tags
                // only once the observer has run; the cast needs that list to be Serializable.
                putExtra("data", adapter.list as Serializable)
            }, options.toBundle())
        }
        llFindOrgan.clickWithTrigger {
            startActivity(Intent(context, OrganActivity::class.java))
        }
        llFindMap.clickWithTrigger { WebActivity.start(activity as Context, Constant.map) }

        llFindAuthors.clickWithTrigger {
            startActivity(Intent(context, AuthorsActivity::class.java))
        }
    }

    override fun observe() {
        super.observe()
        getMViewModel().tagLiveData.observe(this) {
            // Replaces the whole list and redraws every cell rather than merging with earlier
            // results.
            adapter.list = it
            adapter.notifyDataSetChanged()
        }
    }

    override fun viewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun getLayout(): Int {
        return R.layout.fragment_find
    }
}
