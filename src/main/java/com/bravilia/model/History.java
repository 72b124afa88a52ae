/*
 * Maps a wallet history response: status, message and code, the overall and monthly net, redeem
 * and total balances as strings, and the list of transactions.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class History {

    @SerializedName("status")
    @Expose
    public boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("net_balance")
    @Expose
    public String netbal;

    @SerializedName("redeem_balance")
    @Expose
    public String redeembal;

    @SerializedName("total_balance")
    @Expose
    public String totalbal;

    @SerializedName("monthly_net_balance")
    @Expose
    public String monthnetbal;

    @SerializedName("monthly_redeem_balance")
    @Expose
    public String monthredeembal;

    @SerializedName("monthly_total_balance")
    @Expose
    public String monthtotalbal;

    /**
     * Starts as an empty list, so a response without "transaction" gives an empty list rather than
     * null; each entry is a Redeem.
     */
    @SerializedName("transaction")
    @Expose
    public ArrayList<Redeem> redeemlist=new ArrayList<>();
}
