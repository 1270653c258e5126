// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no registry serves.
// It hands on to Android's own LocationManager (last known fix of the gps, network or passive
// provider) and android.location.Geocoder (address and city of that fix).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() looks the location up once and hands the result to every registered listener on the
 * main thread, unless stop() came first.
 */
public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context mContext;
	private final Geocoder mGeocoder;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mGeocoder = new Geocoder(mContext);
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public void start() {
		mStarted = true;
		final BDLocation location = locate();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				deliver(location);
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private void deliver(BDLocation location) {
		if (!mStarted) {
			return;
		}
		List<BDLocationListener> listeners;
		synchronized (mListeners) {
			listeners = new ArrayList<BDLocationListener>(mListeners);
		}
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		Location fix = lastKnownFix();
		if (fix == null) {
			result.setLocType(BDLocation.TypeServerError);
			return result;
		}
		result.setLocType(BDLocation.TypeNetWorkLocation);
		result.setLatitude(fix.getLatitude());
		result.setLongitude(fix.getLongitude());
		try {
			List<Address> addresses = mGeocoder.getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				result.setAddrStr(address.getAddressLine(0));
				result.setCity(address.getLocality());
			}
		} catch (Exception e) {
			// No geocoder service or no network: the fix is given without address and city.
		}
		return result;
	}

	private Location lastKnownFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				Location fix = lm.getLastKnownLocation(provider);
				if (fix != null) {
					return fix;
				}
			} catch (SecurityException e) {
				// Location permission refused for this provider.
			} catch (IllegalArgumentException e) {
				// Provider absent on this device.
			}
		}
		return null;
	}
}
