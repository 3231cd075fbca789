// Stands in for the Baidu location SDK's BDLocation (a position fix); the SDK needs its native
// library and its vendor's servers, so the fix comes from LocationClient's setting instead.
package com.baidu.location;

public class BDLocation {
    /** A network fix. */
    public static final int TypeNetWorkLocation = 161;
    /** A GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** An offline fix. */
    public static final int TypeOffLineLocation = 66;
    /** No fix could be had. */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String district = "";
    private String addrStr = "";

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAddrStr() { return addrStr; }

    void setAddress(String province, String city, String district, String addrStr) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }
}
