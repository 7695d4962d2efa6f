/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
 * locating is native code. Receives each location result on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
