// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): no service and no network.
// start() and requestOfflineLocation() hand the registered listeners one fix, read from the system
// properties "pp.location.lat" / "pp.location.lon" (0.0 when unset), posted on the main looper like
// the real callback. A fix that arrives after stop() is dropped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private String ak;
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * The key is only stored. A bad key never fails a fix here, while the real SDK returns an
	 * error fix for it.
	 */
	public void setAK(String ak) {
		this.ak = ak;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void start() {
		started = true;
		deliverFix();
	}

	public void stop() {
		started = false;
	}

	public void requestOfflineLocation() {
		if (started) {
			deliverFix();
		}
	}

	private void deliverFix() {
		final BDLocation location = new BDLocation();
		location.setLatitude(readDegrees("pp.location.lat"));
		location.setLongitude(readDegrees("pp.location.lon"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					// Checked per listener: a listener may stop the client after the first fix.
					if (!started) {
						return;
					}
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static double readDegrees(String key) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return 0.0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}
}
