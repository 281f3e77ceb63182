/*
 * Stand-in for the Baidu map SDK's place search, written from the app's calls. The map service
 * cannot be had: this searches the small place file it ships (hospitals.json beside it) for
 * places whose name holds the keyword, within a radius of a point, nearest first, and answers on
 * the main looper.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public interface Listener {
		void onResult(List<Poi> pois);
	}

	/** a place found, with its distance in metres from the searched point */
	public static class Poi {
		public String name;
		public String address;
		public String phone;
		public double distance;
	}

	public static void searchNearby(final String keyword, final double latitude, final double longitude,
			final int radius, final Listener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Poi> found = search(keyword, latitude, longitude, radius);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(found);
					}
				});
			}
		}).start();
	}

	static List<Poi> search(String keyword, double latitude, double longitude, int radius) {
		List<Poi> found = new ArrayList<Poi>();
		try {
			InputStream in = PoiSearch.class.getResourceAsStream("hospitals.json");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			JSONArray places = new JSONArray(bytes.toString("UTF-8"));
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				Poi poi = new Poi();
				poi.name = place.getString("name");
				poi.address = place.getString("address");
				poi.phone = place.getString("phone");
				poi.distance = distance(latitude, longitude, place.getDouble("lat"), place.getDouble("lng"));
				if (poi.name.contains(keyword) && poi.distance <= radius) {
					found.add(poi);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(found, new Comparator<Poi>() {
			@Override
			public int compare(Poi a, Poi b) {
				return Double.compare(a.distance, b.distance);
			}
		});
		return found;
	}

	/** metres between two points on the earth (haversine) */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
