/*
 * One step of a ride's status list inside RideFare: a name and ride status value, a title and text
 * pair, a second pair under dvr_ keys, and a count, all strings read by Gson.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RideStatus {

    @SerializedName("status_name")
    @Expose
    public String status_name;

    @SerializedName("status_title")
    @Expose
    public String status_title;

    @SerializedName("status_text")
    @Expose
    public String status_text;

    @SerializedName("dvr_status_text")
    @Expose
    public String dvr_status_text;

    @SerializedName("dvr_status_title")
    @Expose
    public String dvr_status_title;

    @SerializedName("ride_status")
    @Expose
    public String ride_status;

    @SerializedName("count")
    @Expose
    public String count;
}
