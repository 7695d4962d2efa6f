/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
 * locating is native code. The address parts of a location result; the stand-in's fixes carry only
 * the province and the city, the finer parts stay empty.
 */
package com.baidu.location;

public class Address {
    public final String province;
    public final String city;
    public final String district = "";
    public final String street = "";
    public final String streetNumber = "";

    Address(String province, String city) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
    }
}
