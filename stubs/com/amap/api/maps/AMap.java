// Stand-in for the map SDK's map object (com.amap.api.maps.AMap): holds the camera, markers, polylines,
// tile layers and listeners; draws nothing. Camera moves are reported on the main thread, tiles are fetched on
// a worker thread.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AMap {
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface InfoWindowAdapter {}

    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
    private static final class TileLayer {
        final TileProvider provider;
        volatile Map<String, Tile> tiles = new HashMap<>(); // tiles covering the view, key "z/x/y"
        TileLayer(TileProvider p) { provider = p; }
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor tileWorker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> { Thread t = new Thread(r, "map-tiles"); t.setDaemon(true); return t; });
    private final AtomicInteger tileRound = new AtomicInteger();
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<TileLayer> layers = new CopyOnWriteArrayList<>();
    volatile CameraPosition camera = new CameraPosition(new LatLng(39.909, 116.397), 10);
    private volatile OnMarkerClickListener markerListener;
    private volatile OnMapClickListener mapClickListener;
    private volatile OnMapTouchListener touchListener;
    private volatile OnCameraChangeListener cameraListener;
    private LocationSource locationSource;
    private boolean locating;
    private int locationType;
    private float downX, downY;

    AMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { touchListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {} // the stand-in shows no info windows

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines);
        polylines.add(p);
        return p;
    }

    /**
     * Unlike the SDK's AMap, whose addTileOverlay returns a TileOverlay handle for the caller,
     * this stub returns nothing. It only records the provider and starts a tile fetch.
     */
    public void addTileOverlay(TileOverlayOptions options) {
        layers.add(new TileLayer(options.getTileProvider()));
        refreshTiles();
    }

    /** Applies the update at once; a real move is then reported to the camera listener on the main thread. */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition p;
        synchronized (this) {
            CameraPosition old = camera, q = update.change.apply(old);
            p = new CameraPosition(q.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, q.zoom)));
            if (p.zoom == old.zoom && p.target.latitude == old.target.latitude && p.target.longitude == old.target.longitude) return;
            camera = p;
        }
        main.post(() -> {
            OnCameraChangeListener l = cameraListener;
            if (l != null) { l.onCameraChange(p); l.onCameraChangeFinish(p); }
        });
        refreshTiles();
    }

    public void animateCamera(CameraUpdate update) { moveCamera(update); } // no animation: ends at once

    public void setLocationSource(LocationSource source) { locationSource = source; locating = false; }

    /** true activates the location source (once), false deactivates it; type 1 moves the camera to each fix. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationSource s = locationSource;
        if (s == null || enabled == locating) return;
        locating = enabled;
        if (!enabled) { s.deactivate(); return; }
        s.activate(loc -> {
            if (loc != null && locationType == 1) moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())));
        });
    }

    public void setMyLocationType(int type) { locationType = type; }
    public void setMyLocationStyle(MyLocationStyle style) {} // nothing is drawn, so the style is not kept

    /** Asks each tile layer's provider, on the worker, for the tiles covering the view at the current zoom. */
    void refreshTiles() {
        final CameraPosition p = camera;
        final int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1), round = tileRound.incrementAndGet();
        for (final TileLayer l : layers) tileWorker.execute(() -> loadTiles(l, p, w, h, round));
    }

    private void loadTiles(TileLayer l, CameraPosition p, int w, int h, int round) {
        int z = (int) p.zoom, n = 1 << z;
        double scale = Math.pow(2, p.zoom - z), c[] = merc(p.target);
        double hx = w / 2.0 / (l.provider.getTileWidth() * scale), hy = h / 2.0 / (l.provider.getTileHeight() * scale);
        Map<String, Tile> old = l.tiles, now = new HashMap<>();
        for (int x = Math.max(0, (int) Math.floor(c[0] * n - hx)); x <= Math.min(n - 1, (int) Math.floor(c[0] * n + hx)); x++) {
            for (int y = Math.max(0, (int) Math.floor(c[1] * n - hy)); y <= Math.min(n - 1, (int) Math.floor(c[1] * n + hy)); y++) {
                if (round != tileRound.get()) return; // the camera moved on: a newer round loads the view
                String key = z + "/" + x + "/" + y;
                Tile t = old.containsKey(key) ? old.get(key) : l.provider.getTile(x, y, z);
                if (t != null) now.put(key, t);
            }
        }
        l.tiles = now;
    }

    /** Touches on the MapView: a drag scrolls the camera, a tap hits the nearest marker within 24 dp or the map. */
    void touch(MotionEvent e) {
        OnMapTouchListener t = touchListener;
        if (t != null) t.onTouch(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) { downX = e.getX(); downY = e.getY(); return; }
        if (e.getActionMasked() != MotionEvent.ACTION_UP) return;
        float dx = e.getX() - downX, dy = e.getY() - downY;
        if (Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
            moveCamera(CameraUpdateFactory.scrollBy(-dx, -dy));
            return;
        }
        CameraPosition p = camera;
        double size = worldSize(p.zoom), c[] = merc(p.target), cx = view.getWidth() / 2.0, cy = view.getHeight() / 2.0;
        double best = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker m : markers) {
            if (m.getPosition() == null) continue;
            double[] q = merc(m.getPosition());
            double d = Math.hypot((q[0] - c[0]) * size + cx - e.getX(), (q[1] - c[1]) * size + cy - e.getY());
            if (d <= best) { best = d; hit = m; }
        }
        OnMarkerClickListener ml = markerListener;
        OnMapClickListener cl = mapClickListener;
        if (hit != null) { if (ml != null) ml.onMarkerClick(hit); }
        else if (cl != null) cl.onMapClick(unmerc(c[0] + (e.getX() - cx) / size, c[1] + (e.getY() - cy) / size));
    }

    void destroy() {
        layers.clear();
        tileRound.incrementAndGet();
        markerListener = null; mapClickListener = null; touchListener = null; cameraListener = null;
    }

    /** Web Mercator: lat/lng to world coordinates in [0,1] (x east, y south) and back. */
    static double[] merc(LatLng l) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, l.latitude))));
        return new double[]{(l.longitude + 180) / 360, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)};
    }

    static LatLng unmerc(double x, double y) {
        y = Math.max(0, Math.min(1, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), (x - Math.floor(x)) * 360 - 180);
    }

    static double worldSize(float zoom) { return 256 * Math.pow(2, zoom); } // screen pixels around the world
}
