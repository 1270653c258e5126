// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), which no registry
// serves. It hands on to Android's own LocationManager and Geocoder through LocationClient.
package com.baidu.location;

/**
 * Receives the results of a LocationClient.
 */
public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);
}
