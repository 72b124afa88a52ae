/*
 * Maps the main driver profile response. It holds status, message and code, personal and vehicle
 * details, wallet balances, the app version and update link, and active and pending rides as
 * Detail lists. It also holds flags for which fare parts to show, a maintenance flag with its
 * message, and offer strings. Gson fills it by key, so text fields stay null and flags stay false
 * when their keys are absent.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Ride {

    /**
     * Help page links arrive as plain strings and are not checked here to be valid URLs.
     */
    @SerializedName("HowItWorksURL")
    @Expose
    public String HowItWorksURL;

    @SerializedName("TermsURL")
    @Expose
    public String TermsURL;

    @SerializedName("privacyPolicyURL")
    @Expose
    public String privacyPolicyURL;

    /**
     * Key styles are mixed (camel case, underscores, leading capitals), so each annotation string
     * must match the server key exactly, letter case included.
     */
    @SerializedName("driverId")
    @Expose
    public String driverId;

    @SerializedName("status")
    @Expose
    public boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("profile_photo")
    @Expose
    public String profile_photo;

    @SerializedName("first_name")
    @Expose
    public String first_name;

    @SerializedName("middle_name")
    @Expose
    public String middle_name;

    @SerializedName("last_name")
    @Expose
    public String last_name;

    @SerializedName("user_email")
    @Expose
    public String user_email;

    @SerializedName("mobile_number")
    @Expose
    public String mobile_number;

    @SerializedName("aadhar_number")
    @Expose
    public String aadhar_number;

    @SerializedName("alt_mobile_number")
    @Expose
    public String alt_mobile_number;

    @SerializedName("permanent_address")
    @Expose
    public String permanent_address;

    @SerializedName("current_address")
    @Expose
    public String current_address;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("area")
    @Expose
    public String area;

    @SerializedName("road")
    @Expose
    public String road;

    @SerializedName("driving_license_no")
    @Expose
    public String driving_license_no;

    @SerializedName("logistic_type")
    @Expose
    public String logistic_type;

    @SerializedName("daily_stand_point")
    @Expose
    public String daily_stand_point;

    @SerializedName("type_of_vehicle")
    @Expose
    public String type_of_vehicle;

    @SerializedName("vehicle_number")
    @Expose
    public String vehicle_number;

    @SerializedName("fuel_type")
    @Expose
    public String fuel_type;

    @SerializedName("commodity_type")
    @Expose
    public String commodity_type;

    @SerializedName("capacity_type")
    @Expose
    public String capacity_type;

    /**
     * Counts and balances are strings; a badge or balance display must parse them and allow for
     * null.
     */
    @SerializedName("notification_count")
    @Expose
    public String notification_count;

    @SerializedName("wallet_balance")
    @Expose
    public String wallet_balance;

    @SerializedName("net_balance")
    @Expose
    public String net_balance;

    @SerializedName("redeem_balance")
    @Expose
    public String redeem_balance;

    @SerializedName("total_balance")
    @Expose
    public String total_balance;

    @SerializedName("mobile_type")
    @Expose
    public String mobile_type;

    /**
     * The version is a string, so any comparison with the installed version must either parse it
     * or compare it as text.
     */
    @SerializedName("appVersion")
    @Expose
    public String appVersion;

    @SerializedName("AppUpdateUrl")
    @Expose
    public String AppUpdateUrl;

    @SerializedName("user_status")
    @Expose
    public String user_status;

    /**
     * Both lists start empty, so a response without "ride" or "pending" yields empty lists instead
     * of null.
     */
    @SerializedName("ride")
    @Expose
    public ArrayList<Detail> activeride=new ArrayList<>();

    @SerializedName("pending")
    @Expose
    public ArrayList<Detail> pendingride=new ArrayList<>();

    /**
     * The three Show flags default to false when their keys are absent from the response.
     */
    @SerializedName("ShowBasefare")
    @Expose
    public boolean showbasefare;

    @SerializedName("ShowTotalfare")
    @Expose
    public boolean showtotalfare;

    @SerializedName("ShowCommission")
    @Expose
    public boolean showcommission;

    /**
     * maintenance is false unless the response sets it to true.
     */
    @SerializedName("maintenance")
    @Expose
    public boolean maintenance;

    @SerializedName("maintenanceMsg")
    @Expose
    public String maintenanceMsg;

    /**
     * The offer fields are all strings, including visited, which holds whatever text the server
     * sends rather than a boolean.
     */
    @SerializedName("bumperoffer")
    @Expose
    public String bumperoffer;

    @SerializedName("OfferID")
    @Expose
    public String OfferID;

    @SerializedName("viewofferstring")
    @Expose
    public String viewofferstring;

    @SerializedName("visitofferstring")
    @Expose
    public String visitofferstring;

    @SerializedName("visited")
    @Expose
    public String visited;

    @SerializedName("OfferMessage")
    @Expose
    public String OfferMessage;

    @SerializedName("invitestring")
    @Expose
    public String invitestring;

    @SerializedName("faqURL")
    @Expose
    public String faqURL;
}
