// Stand-in for com.baidu.location.BDLocationListener (Baidu LBS location SDK, not served): the older listener type, fed by the stand-in LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
