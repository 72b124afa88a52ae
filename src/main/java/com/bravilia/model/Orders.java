/*
 * Maps a ride fare response with status, message, code and support contacts. Its "ride_fare" array
 * fills fair with RideFare entries, each carrying one FareRide plus its status steps and driver
 * buttons.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Orders {

    @SerializedName("status")
    @Expose
    public boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("customer_care_number")
    @Expose
    public String customer_care_number;

    @SerializedName("customer_care_email")
    @Expose
    public String customer_care_email;

    @SerializedName("ride_fare")
    @Expose
    public ArrayList<RideFare> fair=new ArrayList<>();
}
