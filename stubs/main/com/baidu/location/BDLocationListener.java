// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): receives the fixes
// handed out by the stand-in LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
