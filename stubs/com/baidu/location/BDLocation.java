// Stand-in for com.baidu.location.BDLocation (Baidu LBS location SDK, not served): one fix as the stand-in LocationClient made it from android.location.
package com.baidu.location;

/**
 * Coordinates are those of android.location (WGS-84, see getCoorType()), not converted to bd09ll.
 * A failed request carries latitude and longitude 4.9E-324 (Double.MIN_VALUE), as the SDK reports.
 * The address fields come from android.location.Geocoder when the option asked for an address and
 * it found one; otherwise they are null.
 */
public class BDLocation {

    String locationID;
    int locType;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float speed;
    String coorType;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public String getLocationID() {
        return locationID;
    }

    /**
     * 61 GPS, 161 network, 65 last known fix, 62 no fix (no permission, location off or timed out).
     */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * km/h, as the SDK gives it.
     */
    public float getSpeed() {
        return speed;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * Baidu's own city code; android.location has none, so null.
     */
    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Township; android.location.Address has no such field, so null.
     */
    public String getTown() {
        return null;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
