/*
 * Maps a ride report response: overall and monthly tallies through Count and MonthCount, and four
 * lists of Completed rows for completed, cancelled, requested and active rides.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Report {

    @SerializedName("status")
    @Expose
    public boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("count")
    @Expose
    public Count count;

    @SerializedName("monthly_count")
    @Expose
    public MonthCount monthcount;

    /**
     * The four lists start empty, so a missing key leaves an empty list; count and monthcount, by
     * contrast, stay null when absent.
     */
    @SerializedName("completed")
    @Expose
    public ArrayList<Completed> completed=new ArrayList<>();

    @SerializedName("cancel")
    @Expose
    public ArrayList<Completed> canceld=new ArrayList<>();

    @SerializedName("request")
    @Expose
    public ArrayList<Completed> requested=new ArrayList<>();

    @SerializedName("active")
    @Expose
    public ArrayList<Completed> active=new ArrayList<>();
}
