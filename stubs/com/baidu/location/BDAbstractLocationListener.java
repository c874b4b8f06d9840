// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu LBS location SDK, not served): the listener type, fed by the stand-in LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
