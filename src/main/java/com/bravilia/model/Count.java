/*
 * Carries the four ride tallies of a report as strings, filled by Gson by key; Report reads it
 * from "count".
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Count {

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
