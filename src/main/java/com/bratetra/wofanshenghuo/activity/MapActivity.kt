/*
 * Lets the user pick a place on a map and hands it back to the caller as an Address under
 * RESULT_DATA_KEY, with request code REQUEST_CODE. Callers launch it through start, passing an
 * optional start point and zoom. Once the map fragment from MapManager is ready, it is centred on
 * that point and reports camera moves here, and each move starts a search around the new centre. A
 * typed keyword starts a keyword search instead. Both go through searchPlaces, which resets the
 * shared SearchQuery to page one, while load-more raises pageNum on that same query;
 * requestAddresses then fills the list from each response.
 */
package com.bratetra.wofanshenghuo.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bratetra.base.page.BaseActivity
import com.bratetra.base.drawable.DrawableBuilder
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.adapter.MapSearchAdapter
import com.bratetra.wofanshenghuo.common.map.AddressListener
import com.bratetra.wofanshenghuo.common.map.CameraChangeListener
import com.bratetra.wofanshenghuo.common.map.LatLng
import com.bratetra.wofanshenghuo.common.map.MapController
import com.bratetra.wofanshenghuo.common.map.MapManager
import com.bratetra.wofanshenghuo.common.map.MapReadyListener
import com.bratetra.wofanshenghuo.view.search.SearchView
import com.bratetra.wofanshenghuo.viewInfo.Address
import com.bratetra.wofanshenghuo.viewInfo.SearchQuery
import kotlinx.android.synthetic.main.activity_map.*
import kotlin.math.ceil

class MapActivity : BaseActivity(), CameraChangeListener {
    companion object {
        private const val DATA_KEY = "map_data"
        private const val SCALE_KEY = "map_scale"

        const val REQUEST_CODE = 15

        /**
         * 返回的数据key
         */
        const val RESULT_DATA_KEY = "map_result_data"

        @JvmOverloads
        @JvmStatic
        fun start(activity: Activity, latLng: LatLng?, scale: Int = 28) {
            val intent = Intent(activity, MapActivity::class.java)
            intent.putExtra(DATA_KEY, latLng)
            intent.putExtra(SCALE_KEY, scale)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        @JvmOverloads
        @JvmStatic
        fun start(fragment: Fragment, latLng: LatLng?, scale: Int = 28) {
            val intent = Intent(fragment.activity, MapActivity::class.java)
            intent.putExtra(DATA_KEY, latLng)
            intent.putExtra(SCALE_KEY, scale)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * A single query shared by keyword, camera and paging requests, so each request sends whatever
     * fields the last search left in it.
     */
    private val query = SearchQuery()
    private lateinit var mapFragment: MapController
    private lateinit var adapter: MapSearchAdapter
    /**
     * Set only by the load-more listener, so showAddress changes the load-more state only for
     * responses to a page request.
     */
    private var loadingMore: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        val lng = intent.getSerializableExtra(DATA_KEY) as? LatLng
        if (lng != null) {
            // Copies the coordinates into a new LatLng rather than keeping the instance from the
            // extra.
            query.latLng = LatLng(lng.latitude, lng.longitude)
        }
        searchLayout.background = DrawableBuilder.create().solidColor(Color.WHITE)
                .topLeftRadius(SizeUtils.dp2px(12f)).topRightRadius(SizeUtils.dp2px(12f)).build()
        // 搜索
        search.setSearchHint("搜索地点")
        search.setSearchListener(object : SearchView.SearchListener {
            override fun onSearch(keyword: String) {
                // An empty keyword only hides the keyboard, so the current results stay in the
                // list.
                if (!TextUtils.isEmpty(keyword)) {
                    searchPlaces(keyword)
                }
                KeyboardUtils.hideSoftInput(this@MapActivity)
            }
        })
        cancel.setOnClickListener { onBackPressed() }
        confirm.setOnClickListener {
            // Reads the item at selectedPosition from the loaded results; before any load, or
            // after an empty search, there is none and the tap does nothing.
            val address = adapter.data.getOrNull(adapter.selectedPosition) as Address? ?: return@setOnClickListener
            val intent = Intent()
            intent.putExtra(RESULT_DATA_KEY, address)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        mapFragment = MapManager.instance.createMapFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frame, mapFragment as Fragment).commit()
        // Zoom, start position and camera listener are applied only once the map is ready, so no
        // camera search runs before then.
        mapFragment.addMapReadyListener(object : MapReadyListener {
            override fun onMapReady() {
                // the scale is passed in as an Int extra
                mapFragment.setZoom(intent.getIntExtra(SCALE_KEY, 28).toFloat())
                // Passes query.latLng, which is still unset here when no start point came with the
                // intent.
                mapFragment.onLocationChanged(query.latLng)
                mapFragment.setCameraChangeListener(this@MapActivity)
            }
        })
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = MapSearchAdapter()
        adapter.setOnLoadMoreListener({
            loadingMore = true
            // searchPlaces resets pageNum to 1, so a value above 1 is how showAddress tells an
            // appended page from a fresh search.
            query.pageNum += 1
            requestAddresses()
        }, recycler)
        recycler.adapter = adapter
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val address: Address = adapter.data[position] as Address
            // Tapping a result only moves the map; confirm reads adapter.selectedPosition, which
            // this handler does not set.
            mapFragment.setNotifyingCamera(false)
            mapFragment.moveCamera(LatLng(address.latitude, address.longitude))
        }
        local.setOnClickListener { mapFragment.moveToMyLocation() }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the screen leaves the foreground, for example while a search
        // field still has focus.
        KeyboardUtils.hideSoftInput(this)
    }

    override fun applyStatusBar(): Boolean {
        return com.to.aboomy.statusbar_lib.StatusBarUtils.transparencyBar(this, true)
    }

    override fun onCameraChanged(latLng: LatLng) {
        // A camera move searches by location alone, because the defaults of searchPlaces clear
        // keyword and city.
        searchPlaces(lng = latLng)
    }

    /**
     * Resets every search field and returns to page 1, so a keyword search sends no location and a
     * camera search sends no keyword.
     */
    private fun searchPlaces(keyword: String = "", city: String = "", lng: LatLng? = null) {
        query.search = keyword
        query.cityCode = city
        query.latLng = lng
        query.pageNum = 1
        requestAddresses()
    }

    private fun requestAddresses() {
        MapManager.instance.search(query, object : AddressListener<List<Address>> {
            override fun showAddress(list: List<Address>?) {
                // Only pages requested by the load-more listener set this flag; it is cleared on
                // every response, even a null list, so the next page can load. Fewer than 10 by
                // CollectionUtils.size ends paging.
                if (loadingMore) {
                    if (CollectionUtils.size(list) < 10) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                    loadingMore = false
                }
                list?.forEach {
                    // Example: a distance of 99.2 gives "100m以内", while 250.3 is rounded up by
                    // ceil to "251m".
                    val distance = mapFragment.distanceFromLastLocation(LatLng(it.latitude, it.longitude))
                    if (distance < 100) {
                        it.distanceStr = "100m以内"
                    } else {
                        it.distanceStr = "${ceil(distance).toInt()}m"
                    }
                    it.distance = distance
                    // Each address keeps the zoom level the map has when the response arrives,
                    // along with its distance.
                    it.scale = mapFragment.getZoom()
                }
                if (list != null) {
                    // Page 1 means a fresh search, so the list is replaced and scrolled to the
                    // top; later pages are appended, and a null list leaves the shown results
                    // unchanged.
                    if (query.pageNum == 1) {
                        adapter.replaceData(list)
                        recycler.scrollToPosition(0)
                    } else {
                        adapter.addData(list)
                    }
                }
            }
        })
    }
}
