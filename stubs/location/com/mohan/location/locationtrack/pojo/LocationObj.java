// Stand-in for LocationObj of an outside location-tracking library that no registry here serves:
// one location fix, as HomeActivity takes it from the device's location manager.
package com.mohan.location.locationtrack.pojo;

public class LocationObj {

    private final double latitude;
    private final double longitude;

    public LocationObj(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
