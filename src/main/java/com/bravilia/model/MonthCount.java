/*
 * Holds the same four tallies as Count, read by Report from "monthly_count"; the two classes map
 * the same keys but can change independently.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthCount {

    @SerializedName("request")
    @Expose
    public String request;

    @SerializedName("active")
    @Expose
    public String active;

    @SerializedName("completed")
    @Expose
    public String completed;

    @SerializedName("cancel")
    @Expose
    public String cancel;
}
