/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
 * locating is native code. How LocationClient locates: coordinate system, whether GPS may be used,
 * whether the province/city are looked up, and the repeat interval.
 */
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean needAddress;
    boolean openGps;
    int scanSpan;

    /** "gcj02"、"bd09ll"（百度经纬度）或 "wgs84" */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** 小于 1000 毫秒时只定位一次，否则按这个间隔反复定位 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
