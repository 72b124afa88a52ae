/*
 * One entry of Orders' "ride_fare" array: support number, an amount info string, the nested
 * FareRide, and the ride's status steps and driver buttons.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RideFare {

    @SerializedName("customer_care_number")
    @Expose
    public String customer_care_number;

    @SerializedName("show_amount_info")
    @Expose
    public String show_amount_info;

    /**
     * fareride stays null when its key is absent, unlike the two lists, which start empty.
     */
    @SerializedName("ride_fare")
    @Expose
    public FareRide fareride;

    @SerializedName("ride_status")
    @Expose
    public ArrayList<RideStatus> ridestatus=new ArrayList<>();

    @SerializedName("driver_button")
    @Expose
    public ArrayList<DriverButton> driverbutton=new ArrayList<>();
}
