/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
 * locating is native code. One location result: its kind (locType) and, when it is a fix, the
 * coordinates and the province and city.
 */
package com.baidu.location;

public class BDLocation {
    /** GPS 定位结果 */
    public static final int TypeGpsLocation = 61;
    /** 无法获取有效定位依据（无权限、无信号或定位服务关闭） */
    public static final int TypeCriteriaException = 62;
    /** 离线定位结果 */
    public static final int TypeOffLineLocation = 66;
    /** 网络定位结果 */
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude = 4.9E-324;
    double longitude = 4.9E-324;
    String province;
    String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Address getAddress() {
        return new Address(province, city);
    }
}
