package webview2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.web.main.WebViewActivity;
import permission.PermissionHelper;

/**
 * One usage report: a GET to the statistics address with the package name and, when asked for and allowed, the
 * last known position. Runs off the main thread; the answer is ignored and every failure is swallowed.
 */
public final class StatisticsTask implements Runnable {
    public final WebViewActivity activity;
    public final String url;
    public final boolean withLocation;

    public StatisticsTask(WebViewActivity activity, String url, boolean withLocation) {
        this.activity = activity;
        this.url = url;
        this.withLocation = withLocation;
    }

    @Override
    public void run() {
        try {
            StringBuilder query = new StringBuilder("package=")
                    .append(URLEncoder.encode(activity.getPackageName(), "UTF-8"));
            Location location = withLocation ? lastLocation() : null;
            if (location != null) {
                query.append("&lat=").append(location.getLatitude()).append("&lng=").append(location.getLongitude());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    url + (url.contains("?") ? "&" : "?") + query).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception ignored) {
        }
    }

    private Location lastLocation() {
        boolean fine = PermissionHelper.check(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && PermissionHelper.check(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = fine ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
