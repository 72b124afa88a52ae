/*
 * Holds one ride row of a report, filled by Gson through the key named in each @SerializedName;
 * Report reuses this class for its completed, cancel, request and active lists.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Completed {

    @SerializedName("ride_id")
    @Expose
    public String ride_id;

    @SerializedName("pick_address")
    @Expose
    public String pick_address;

    @SerializedName("drop_address")
    @Expose
    public String drop_address;

    @SerializedName("base_amount")
    @Expose
    public String base_amount;

    /**
     * Amounts and the rate arrive as strings, so any sum or comparison must parse them first and
     * allow for null.
     */
    @SerializedName("commition_amount")
    @Expose
    public String commition_amount;

    @SerializedName("total_amount")
    @Expose
    public String total_amount;

    @SerializedName("commition_rate")
    @Expose
    public String commition_rate;

    @SerializedName("ride_status")
    @Expose
    public String ride_status;

    @SerializedName("CreatedDate")
    @Expose
    public String CreatedDate;

}
