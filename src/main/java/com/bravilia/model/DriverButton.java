/*
 * One driver button entry for a ride: name, text, count and call status as strings, read by Gson
 * into RideFare's driver_button list.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverButton {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("text")
    @Expose
    public String text;

    @SerializedName("count")
    @Expose
    public String count;

    @SerializedName("call_status")
    @Expose
    public String call_status;

}
