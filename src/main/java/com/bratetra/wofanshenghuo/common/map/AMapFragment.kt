/*
 * Wraps an AMap 2D MapView behind the MapController and AddressListener interfaces. onViewCreated
 * builds the map and sets up the my-location style, and the lifecycle overrides forward to the
 * MapView. Location results and shown addresses move one shared marker, animate the camera at the
 * stored zoom and remember the point for distance checks. During camera moves the marker follows
 * the centre. Callers are told only when a move finishes and notifying is on, and every touch-down
 * turns notifying back on.
 */
package com.bratetra.wofanshenghuo.common.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.bratetra.wofanshenghuo.R
import com.bratetra.wofanshenghuo.viewInfo.Address

/**
 * 高德地图
 */
class AMapFragment : Fragment(), AMap.OnMapLoadedListener, MapController,
    AddressListener<Address> {

    /**
     * Set in onViewCreated, so map calls made before the view exists throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapView: MapView
    private lateinit var aMap: AMap
    private var marker: Marker? = null
    /**
     * The last point shown. It stays null until the first location or address arrives.
     */
    private var lastLatLng: com.amap.api.maps2d.model.LatLng? = null
    private val mapReadyListeners: MutableList<MapReadyListener> = ArrayList()
    /**
     * Read only when the camera is next moved; setZoom does not move the map, and getZoom reads
     * the live camera instead.
     */
    private var zoom = DEFAULT_ZOOM
    private var myLocationEnabled = false
    /**
     * Controls whether onCameraChangeFinish reaches the caller's listener.
     */
    private var isNotifyingCamera = true

    companion object {
        private const val DEFAULT_ZOOM = 28f

        fun createFragment(): MapController {
            return AMapFragment()
        }
    }

    private fun setupLocationStyle() {
        val myLocationStyle = MyLocationStyle().apply {
            // 显示我的位置
            showMyLocation(true)
            radiusFillColor(android.graphics.Color.TRANSPARENT)
            strokeColor(android.graphics.Color.TRANSPARENT)
            strokeWidth(0f)
            myLocationType(6)
        }

        // A user drag always starts with ACTION_DOWN, so its finish is always reported.
        aMap.setOnMapTouchListener {
            if (it.action == MotionEvent.ACTION_DOWN) isNotifyingCamera = true
        }
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.setLocationSource(LocationHelper.getInstance())
    }

    /**
     * Straight-line distance in metres. It returns 0 when there is no earlier point, which looks
     * the same as no movement.
     */
    override fun distanceFromLastLocation(newLocation: LatLng): Float {
        return lastLatLng?.let {
            val from = com.amap.api.maps2d.model.LatLng(
                it.latitude, it.longitude
            )
            val to = com.amap.api.maps2d.model.LatLng(
                newLocation.latitude, newLocation.longitude
            )
            AMapUtils.calculateLineDistance(from, to)
        } ?: 0F
    }

    /**
     * Turns on the my-location layer once. The camera moves only if the map already knows the
     * device position; otherwise nothing moves.
     */
    override fun moveToMyLocation() {
        if (!myLocationEnabled) {
            myLocationEnabled = true
            aMap.isMyLocationEnabled = true
        }
        aMap.myLocation?.let {
            moveCamera(LatLng(it.latitude, it.longitude))
        }
    }

    override fun getZoom(): Float {
        return aMap.cameraPosition.zoom
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loc_a_map_view, container, false)
    }

    /**
     * Listeners are dropped so none fire after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapReadyListeners.clear()
        mapView.onDestroy()
    }

    override fun onMapLoaded() {
        for (onMapReady in mapReadyListeners) {
            onMapReady.onMapReady()
        }
    }

    /**
     * MapView has to receive the host's lifecycle calls itself.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view built again brings a new map: the earlier one is released, and the marker and
        // the my-location layer start afresh on the new one.
        if (this::mapView.isInitialized) mapView.onDestroy()
        marker = null
        myLocationEnabled = false
        // The layout root must be a MapView or this cast fails.
        mapView = view as MapView
        mapView.onCreate(savedInstanceState)
        // Zoom buttons and the my-location button are hidden, while pinch zoom is kept.
        aMap = mapView.map.apply {
            setOnMapLoadedListener(this@AMapFragment)
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isZoomGesturesEnabled = true
            uiSettings.isMyLocationButtonEnabled = false
        }
        // Must follow the aMap assignment because it configures aMap.
        setupLocationStyle()
    }

    override fun setNotifyingCamera(notifying: Boolean) {
        isNotifyingCamera = notifying
    }

    override fun setZoom(zoom: Float) {
        this.zoom = zoom
    }

    /**
     * 监听地图加载
     */
    override fun addMapReadyListener(onMapReady: MapReadyListener) {
        mapReadyListeners.add(onMapReady)
    }

    /**
     * A null result falls back to the map's own position. When the my-location layer was still
     * off, it also starts LocationHelper with this fragment as the receiver.
     */
    override fun onLocationChanged(result: LatLng?) {
        if (result != null) {
            updateMarker(
                com.amap.api.maps2d.model.LatLng(
                    result.latitude,
                    result.longitude
                )
            )
            moveCamera(result)
            // Stored only after the marker and camera have moved.
            lastLatLng = com.amap.api.maps2d.model.LatLng(
                result.latitude,
                result.longitude
            )
        } else {
            updateLocation(myLocationEnabled)
        }
    }

    /**
     * Always uses the stored zoom, so a user's pinch zoom is undone on the next move.
     */
    override fun moveCamera(result: LatLng) {
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                com.amap.api.maps2d.model.LatLng(
                    result.latitude,
                    result.longitude
                ), zoom
            )
        )
    }

    /**
     * A null address is ignored.
     */
    override fun showAddress(address: Address?) {
        address?.let {
            val target =
                com.amap.api.maps2d.model.LatLng(
                    it.latitude,
                    address.longitude
                )
            this.lastLatLng = target
            updateMarker(target)
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
        }
    }

    /**
     * The first call adds the marker; later calls only reposition it.
     */
    private fun updateMarker(target: com.amap.api.maps2d.model.LatLng) {
        if (marker == null) {
            marker = aMap.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_yinji)
                ).position(target)
            )
        } else {
            marker!!.position = target
        }
    }

    private fun updateLocation(myLocationEnabled: Boolean) {
        if (myLocationEnabled) {
            moveToMyLocation()
        } else {
            moveToMyLocation()
            LocationHelper.getInstance().startLocation(this)
        }
    }

    /**
     * Replaces any earlier camera listener on the map.
     */
    override fun setCameraChangeListener(onCameraChangeListener: CameraChangeListener) {
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                position?.let {
                    updateMarker(it.target)
                }
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                position?.let {
                    if (isNotifyingCamera) {
                        onCameraChangeListener.onCameraChanged(LatLng(it.target.latitude, it.target.longitude))
                    }
                }
            }

        })
    }

    /**
     * Lazily created map from view id to view, emptied in onDestroyView so no view from a
     * destroyed hierarchy is returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no content view, so null is
            // returned and nothing is cached.
            val contentView = this.view ?: return null
            view = contentView.findViewById<View>(viewId)
            // A null lookup is stored too, but because the check tests the value, the next call
            // searches again.
            viewCache!![viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
