// Stand-in for Baidu's location SDK (com.baidu.location.BDAbstractLocationListener): the listener
// a LocationClient reports each fix, or failure, to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
