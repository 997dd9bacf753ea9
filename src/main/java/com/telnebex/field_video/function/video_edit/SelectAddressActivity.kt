/*
 * Lets the user pick a place on an AMap 2D map and hands it back to the calling screen. On start,
 * location() gets a fix through GooleMapUtils, centres the camera, drops the marker and searches
 * points of interest near the fix. Each time the camera settles, the marker moves to the new
 * centre and the centre is reverse-geocoded; its formatted address then drives a new POI search.
 * POI results fill locationAddressList, which the adapter shows, and tapping a row returns that
 * place with RESULT_OK. The title menu opens SearchAddressActivity instead, and an OK answer from
 * it is passed straight through as this screen's result.
 */
package com.telnebex.field_video.function.video_edit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.UiSettings
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.app.base.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video_edit.util.GooleMapUtils
import kotlinx.android.synthetic.main.activity_select_address.*

class SelectAddressActivity : BaseActivity(){

    override fun getLayout(): Int {
        return R.layout.activity_select_address
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView has to be given the activity's lifecycle calls; this one and the overrides
        // further down forward them.
        mapView.onCreate(savedInstanceState)
        // aMap and mUiSettings are lateinit, so they are set here before any listener or
        // location() can use them.
        aMap = mapView.map
        mUiSettings = aMap.uiSettings
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        mUiSettings.isZoomControlsEnabled = false
        mUiSettings.isMyLocationButtonEnabled = true //可触发定位并显示当前位置
        aMap.isMyLocationEnabled = true
        aMap.setOnMapClickListener {
        }
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
            }

            // The loading dialog shown here is closed later, either by the geocode failure branch
            // or by the POI listener.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                addmark(cameraPosition.target.latitude, cameraPosition.target.longitude)
                showDialog("位置切换中")
                latSearchList(cameraPosition.target.latitude, cameraPosition.target.longitude)
            }

        })
        location()
    }

    override fun initView() {
        recyclerView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = AddressAdapter()
        recyclerView.adapter = adapter

    }

    override fun initListener() {
        titleBar?.registerListener {
            this.onBackListener {
                finish()
            }
            this.onMenuListener {
                // Request code 17 is the value onActivityResult checks to pass this screen's
                // result on.
                startActivityForResult(Intent(this@SelectAddressActivity, SearchAddressActivity::class.java), 17)
            }
        }

        // The position indexes locationAddressList, the same list handed to adapter.setList, so
        // rows and entries line up. For province "A", city "B", area "C" and address "D", the
        // "address" extra becomes "A B C D".
        adapter.setOnItemClickListener { adapter, view, position ->
            var address = locationAddressList.get(position)
            var intent = Intent()
            intent.putExtra(
                "address",
                address.province + " " + address.city + " " + address.area + " " + address.address
            )
            intent.putExtra("province", address.province)
            intent.putExtra("latitude", address.latitude)
            intent.putExtra("longitude", address.longitude)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun location() {
        GooleMapUtils.getInstence().init(this, object : GooleMapUtils.GetGooleMapListener {
            override fun onMapListener(address: String?, aMapLocation: AMapLocation, isOK: Boolean) {
                // The search, camera move and marker happen only when both cityCode and address
                // are non-empty; otherwise the fix is ignored.
                if (!TextUtils.isEmpty(aMapLocation.cityCode)) {
                    if (!TextUtils.isEmpty(aMapLocation.address)) {
                        // aoiName is used as the search keyword, limited to the fix's city code.
                        searchList(aMapLocation.cityCode, aMapLocation.aoiName)
                        moveMapCamera(aMapLocation.latitude, aMapLocation.longitude)
                        addmark(aMapLocation.latitude, aMapLocation.longitude)
                    }
                }
            }

        })

    }

    // aMap, mUiSettings and adapter are set in onCreate and initView; reading them earlier throws
    // UninitializedPropertyAccessException.
    lateinit var aMap: AMap
    lateinit var mUiSettings: UiSettings
    lateinit var adapter: AddressAdapter
    private fun moveMapCamera(latitude: Double, longitude: Double) {
        // Centres on the point at zoom level 14.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 14f))
    }

    // Stays null until the first addmark call; after that the same marker is reused.
    var marker: Marker? = null

    // The icon bitmap is decoded only when the marker is first created. Later calls just move the
    // marker and redraw the map.
    private fun addmark(latitude: Double, longitude: Double) {

        if (marker == null) {
            val bitmap =
                BitmapFactory.decodeResource(resources, R.drawable.myselfe_location_icon)
            marker = aMap.addMarker(
                MarkerOptions()
                    .position(LatLng(latitude, longitude))
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            bitmap
                        )
                    )
                    .draggable(true)
            )
        } else {
            marker!!.position = LatLng(latitude, longitude)
            aMap.invalidate()
        }
    }


    // Written by the POI listener, shown by the adapter and read by the item click handler.
    var locationAddressList: MutableList<LocationAddress> = ArrayList()
    // Holds the most recent query, so the POI listener can drop answers to older searches.
    lateinit var poiquery: PoiSearch.Query
    private fun searchList(cityCode: String, road: String) {
        // An empty keyword clears the list on screen first, but the query below is still sent.
        if (TextUtils.isEmpty(road)) {
            locationAddressList.clear()
            adapter.setList(locationAddressList)
        }
        poiquery = PoiSearch.Query(road, "", cityCode)
        // With one page of 30 items, a search fills at most 30 rows.
        poiquery.setPageSize(30) // 设置每页最多返回多少条poiitem
        poiquery.setPageNum(1) //设置查询页码
        val poiSearch =
            PoiSearch(this, poiquery)
        poiSearch.setOnPoiSearchListener(onPoiSearchListener)

        poiSearch.searchPOIAsyn()
    }

    private fun latSearchList(latitude: Double, longitude: Double) {
        // Looks up the address around the camera centre, with a radius of 1 and AMap coordinates.
        var query = RegeocodeQuery(
            LatLonPoint(latitude, longitude),
            1f, GeocodeSearch.AMAP
        )

        var geocoderSearch = GeocodeSearch(this)

        geocoderSearch.getFromLocationAsyn(query)
        geocoderSearch.setOnGeocodeSearchListener(object: GeocodeSearch.OnGeocodeSearchListener{
            override fun onRegeocodeSearched(
                result: RegeocodeResult,
                rCode: Int
            ) {
                // 1000 is the success code, the same one the POI listener checks. On success, the
                // city code and formatted address become the next POI search; the dialog then
                // stays open until that search answers.
                if (rCode == 1000 && result.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                    searchList(result.regeocodeAddress.cityCode,result.regeocodeAddress.formatAddress)
                } else {
                    dismissDialog(0L)
                }
            }

            override fun onGeocodeSearched(
                geocodeResult: GeocodeResult,
                rCode: Int
            ) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    // Rebuilds the list from a search answer. The list is changed only for a successful answer to
    // the current poiquery.
    private val onPoiSearchListener: PoiSearch.OnPoiSearchListener =
        object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
            override fun onPoiSearched(result: PoiResult, rCode: Int) {
                if (rCode == 1000) {
                    if (result.query != null) {
                        // An answer to an older query leaves the list and the dialog untouched.
                        if (result.query.equals(poiquery)) {
                            val poiItems = result.pois
                            locationAddressList.clear()
                            // The loading dialog opened when the camera stops is closed here after a
                            // successful answer to the latest query, or below after a failed search.
                            dismissDialog(0L)
                            // A null or empty result still clears the list and shows an empty
                            // adapter.
                            if (poiItems != null && poiItems.size > 0) {
                                for (i in poiItems.indices) {
                                    locationAddressList.add(
                                        LocationAddress(
                                            poiItems[i].latLonPoint.latitude,
                                            poiItems[i].latLonPoint.longitude,
                                            poiItems[i].toString(),
                                            poiItems[i].provinceName,
                                            poiItems[i].cityName,
                                            poiItems[i].adName
                                        )
                                    )
                                }
                            }
                            adapter.setList(locationAddressList)
                        }
                    }
                } else {
                    dismissDialog(0L)
                }
            }
        }

    // Shows each place's address string in the platform's one-line text row.
    class AddressAdapter : BaseQuickAdapter<LocationAddress, BaseViewHolder>(
        android.R.layout.simple_list_item_1
    ) {
        override fun convert(holder: BaseViewHolder, item: LocationAddress) {
            holder.setText(android.R.id.text1, item.address)
        }

    }

    // address is taken from PoiItem.toString() and area from the item's adName. The other fields
    // come straight from the POI item.
    data class LocationAddress(
        val latitude: Double, val longitude: Double, val address: String,
        val province: String, val city: String, val area: String
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * Any other result, or a cancelled search, leaves this screen open.
         */
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen's Intent is returned as-is, so its extras reach the caller
                // unchanged.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
