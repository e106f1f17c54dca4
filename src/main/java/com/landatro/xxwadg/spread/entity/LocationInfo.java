/*
 * Holds latitude, longitude, city and province as plain strings and prints all four in toString.
 */
package com.landatro.xxwadg.spread.entity;

/**
 * The device's location, sent with the requests.
 */
public class LocationInfo {

    public String latitude;
    public String longitude;
    public String city;
    public String province;

    public String getLatitude() {
        return latitude;
    }

    /**
     * Coordinates are kept as strings exactly as given; nothing here parses or range-checks them.
     */
    public void setLatitudel(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, e.g. LocationInfo{latitude=null, longitude=null,
        // city=null, province=null}.
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", city=" + city
                + ", province=" + province + "}";
    }
}
