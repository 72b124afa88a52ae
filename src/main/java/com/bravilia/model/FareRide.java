/*
 * Holds the fare and route data of one ride, nested under "ride_fare" inside RideFare. It covers
 * the fare split, cargo weight and type, both end points with contact, coordinates and audio, and
 * timing and payment state. Gson fills it by key, so every value arrives as a string and absent
 * keys stay null.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FareRide {

    @SerializedName("cr_id")
    @Expose
    public String crid;

    @SerializedName("mobile_number")
    @Expose
    public String mobile_number;

    /**
     * total_fare, admin_commition and driver_charge are separate strings; nothing here ties them
     * together, so any check that the parts add up must parse them first.
     */
    @SerializedName("total_fare")
    @Expose
    public String total_fare;

    @SerializedName("admin_commition")
    @Expose
    public String admin_commition;

    @SerializedName("driver_charge")
    @Expose
    public String driver_charge;

    @SerializedName("commodity_type")
    @Expose
    public String commodity_type;

    @SerializedName("ride_weight")
    @Expose
    public String ride_weight;

    @SerializedName("weight_unit")
    @Expose
    public String weight_unit;

    @SerializedName("ride_from")
    @Expose
    public String ride_from;

    @SerializedName("ride_fromNumber")
    @Expose
    public String ride_fromNumber;

    @SerializedName("ride_fromUName")
    @Expose
    public String ride_fromUName;

    @SerializedName("ride_fromOther")
    @Expose
    public String ride_fromOther;

    /**
     * Coordinates are strings; a map or distance step must parse them as doubles and handle null
     * when the key is missing.
     */
    @SerializedName("ride_fromLat")
    @Expose
    public String ride_fromLat;

    @SerializedName("ride_fromLong")
    @Expose
    public String ride_fromLong;

    @SerializedName("ride_to")
    @Expose
    public String ride_to;

    @SerializedName("ride_toNumber")
    @Expose
    public String ride_toNumber;

    @SerializedName("ride_toUName")
    @Expose
    public String ride_toUName;

    @SerializedName("ride_toOther")
    @Expose
    public String ride_toOther;

    @SerializedName("ride_toLat")
    @Expose
    public String ride_toLat;

    @SerializedName("ride_toLong")
    @Expose
    public String ride_toLong;

    @SerializedName("ride_time")
    @Expose
    public String ride_time;

    @SerializedName("ride_type")
    @Expose
    public String ride_type;

    @SerializedName("type_of_vehicle")
    @Expose
    public String type_of_vehicle;

    @SerializedName("payment_type")
    @Expose
    public String payment_type;

    @SerializedName("ride_status")
    @Expose
    public String ride_status;

    @SerializedName("pickup_audio")
    @Expose
    public String pickup_audio;

    @SerializedName("drop_audio")
    @Expose
    public String drop_audio;

    @SerializedName("estimate_min")
    @Expose
    public String estimate_min;

    /**
     * The Java name drops the underscore of the JSON key "payment_status"; only the annotation
     * string governs the mapping.
     */
    @SerializedName("payment_status")
    @Expose
    public String paymentstatus;
}
