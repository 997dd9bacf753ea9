/*
 * Lets the user search for a place by typing, then returns the chosen place to the caller. Each
 * non-empty edit of etAddress builds a new AMap POI query and replaces poiquery. The shared
 * listener ignores any response whose query is not that latest one, rebuilds locationAddressList
 * and shows it. Tapping a row puts that place's text and coordinates into the result Intent and
 * finishes. initView must run before initListener, because the click listener is registered on the
 * lateinit adapter.
 */
package com.telnebex.field_video.function.video_edit

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.app.base.base.BaseActivity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video_edit.SelectAddressActivity.AddressAdapter
import com.telnebex.field_video.function.video_edit.SelectAddressActivity.LocationAddress
import com.telnebex.motorsport.util.ext.click
import kotlinx.android.synthetic.main.activity_search_address.*

class SearchAddressActivity : BaseActivity() {
    // One listener serves every search. Only responses with rCode 1000 and a non-null query are
    // handled; any other code leaves the list and progress view as they were.
    private val onPoiSearchListener: PoiSearch.OnPoiSearchListener =
        object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult, rCode: Int) {
                //解析result获取POI信息
                if (rCode == 1000) {
                    if (result != null && result.query != null) {
                        // Each keystroke replaces poiquery, so a slower reply to an earlier query
                        // fails this check and cannot overwrite newer results.
                        if (result.query == poiquery) {
                            //是否是同一条
                            val poiList = result.pois //返回第一页的poi数据
                            // The list is cleared before filling, so new results replace old ones.
                            // A null or empty pois list leaves an empty list.
                            locationAddressList.clear()
                            dismissDialog(0L)
                            if (poiList != null) {
                                if (!poiList.isEmpty()) {
                                    for (i in poiList.indices) {
                                        val poiItem = poiList[i]
                                        // The address field takes poiItem.toString(), and the area
                                        // field takes adName.
                                        val locationAddress =
                                            LocationAddress(
                                                poiItem.latLonPoint.latitude,
                                                poiItem.latLonPoint.longitude,
                                                poiItem.toString(),
                                                poiItem.provinceName,
                                                poiItem.cityName,
                                                poiItem.adName
                                            )
                                        locationAddressList.add(locationAddress)
                                    }
                                }

                            }
                            // The adapter is given the same list that the click handler indexes,
                            // so row positions match list entries.
                            adapter.setList(locationAddressList)
                            easyRecyclerView.showRecycler()
                        }
                    }
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {}
        }
    lateinit var poiquery: PoiSearch.Query
    lateinit var adapter: AddressAdapter

    var locationAddressList: MutableList<LocationAddress> = mutableListOf()

    override fun initView() {
        easyRecyclerView.recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        easyRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is created here and used by initListener, so this method must run first.
        adapter = AddressAdapter()
        easyRecyclerView.setAdapter(adapter)
    }


    override fun initListener() {
        ivBack.click {
            finish()
        }
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val address = s.toString()
                // Clearing the field starts no search, so the previous results stay on screen.
                if (address.isNotEmpty()) searchList(address)
            }
        })
        adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val locationAddress = locationAddressList[position]
            val intent = Intent()
            // The parts are joined with single spaces, for example province "A", city "B", area
            // "C" and address "D" give "A B C D".
            intent.putExtra(
                "address", locationAddress.province + " " + locationAddress.city + " " + locationAddress.area + " " + locationAddress.address
            )
            intent.putExtra("province", locationAddress.province)
            intent.putExtra("latitude", locationAddress.latitude)
            intent.putExtra("longitude", locationAddress.longitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    /**
     * 搜索路
     */
    private fun searchList(road: String) {
        if (TextUtils.isEmpty(road)) {
            locationAddressList.clear()
            adapter.setList(locationAddressList)
        }
        easyRecyclerView.showProgress()
        // The query is built with empty type and city strings. Assigning it here makes it the only
        // query whose response the listener accepts.
        poiquery = PoiSearch.Query(road, "", "") //POI检索条件类
        poiquery.pageSize = 30 // 每页显示的条数
        poiquery.pageNum = 1 //要请求第几页
        // A new PoiSearch is made per call, and every one reports to the same listener.
        val poiSearch = PoiSearch(this, poiquery)
        poiSearch.setOnPoiSearchListener(onPoiSearchListener)
        poiSearch.searchPOIAsyn()
    }

    override fun getLayout(): Int {
        return R.layout.activity_search_address
    }

    override fun initData() {

    }

}
