/*
 * Describes one ride in the driver profile response: pickup and drop addresses in three language
 * variants, amounts and status. Ride holds lists of it under "ride" and "pending".
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {

    /**
     * The Java name differs from the JSON key "a_id". Renaming the field changes nothing, but the
     * annotation string must match the server key.
     */
    @SerializedName("a_id")
    @Expose
    public String id;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Gson sets only fields whose keys appear, so an absent code stays 0 and status stays false.
     */
    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("status")
    @Expose
    public boolean status;

    @SerializedName("pick_address")
    @Expose
    public String pickupaddress;

    @SerializedName("pick_address_guj")
    @Expose
    public String pickaddressguj;

    @SerializedName("pick_address_hindi")
    @Expose
    public String pickaddresshindi;

    @SerializedName("drop_address")
    @Expose
    public String dropaddress;

    @SerializedName("drop_address_guj")
    @Expose
    public String dropaddressguj;

    @SerializedName("drop_address_hindi")
    @Expose
    public String dropaddresshindi;

    @SerializedName("base_amount")
    @Expose
    public String base;

    @SerializedName("total_amount")
    @Expose
    public String total;

    @SerializedName("commition_amount")
    @Expose
    public String commission;

    @SerializedName("ride_status")
    @Expose
    public String ridestatus;

}
