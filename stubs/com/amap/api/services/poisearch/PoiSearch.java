package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN for the AMap search SDK (a client of AMap's servers, which this machine lacks): searches
 * the places of places.txt beside it (name, province, city, district, street, latitude and
 * longitude, tab-separated) for those whose name or address holds the keyword, in the query's city
 * and within the bound's radius of its centre, nearest first, a page at a time (pages from 1), and
 * answers its listener later on the main thread, as the real search does (code 1000: searched).
 */
public class PoiSearch {
    private static final int SEARCHED = 1000;
    private static List<PoiItem> places;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The category is ignored here, whereas the SDK also narrows the search by it.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        float distanceTo(PoiItem place) {
            float[] meters = new float[1];
            Location.distanceBetween(center.getLatitude(), center.getLongitude(),
                    place.getLatLonPoint().getLatitude(), place.getLatLonPoint().getLongitude(), meters);
            return meters[0];
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : places()) {
            String address = place.getProvinceName() + place.getCityName() + place.getAdName() + place.getSnippet();
            if ((place.getTitle().contains(query.keyword) || address.contains(query.keyword))
                    && (query.city.isEmpty() || query.city.equals(place.getCityName()))
                    && (bound == null || bound.distanceTo(place) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null) found.sort(Comparator.comparingDouble(bound::distanceTo));
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(new PoiResult(page), SEARCHED));
    }

    private static synchronized List<PoiItem> places() {
        if (places != null) return places;
        places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                places.add(new PoiItem(f[0], f[1], f[2], f[3], f[4],
                        new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }
}
