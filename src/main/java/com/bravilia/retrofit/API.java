/*
 * Retrofit interface for the driver server: each method posts form-encoded data to its path
 * relative to the base URL, and Gson turns the reply into the declared model. Callers pass the
 * request already serialised, for example {"mobile_number":"9876543210",...}, which goes on the
 * wire as json= followed by that text URL-encoded.
 */
package com.bravilia.retrofit;

import com.bravilia.model.CancelReasonModel;
import com.bravilia.model.Common;
import com.bravilia.model.History;
import com.bravilia.model.OTPSMS;
import com.bravilia.model.Orders;
import com.bravilia.model.Report;
import com.bravilia.model.Ride;
import com.bravilia.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The driver server's calls. Each one posts the request's JSON as the form field "json".
 */
public interface API {

    @FormUrlEncoded
    @POST("login")
    Call<User> performLogin(@Field("json") String json);

    /**
     * sendotp and verifyotp share the OTPSMS reply, whose status and message OTPViewActivity
     * reads.
     */
    @FormUrlEncoded
    @POST("sendotp")
    Call<OTPSMS> sendOtp(@Field("json") String json);

    @FormUrlEncoded
    @POST("verifyotp")
    Call<OTPSMS> verifyOtp(@Field("json") String json);

    @FormUrlEncoded
    @POST("changepwd")
    Call<Common> changepwd(@Field("json") String json);

    @FormUrlEncoded
    @POST("cancelreason")
    Call<CancelReasonModel> CANCEL_REASON_MODEL_CALL(@Field("json") String json);

    @FormUrlEncoded
    @POST("changeridestatus")
    Call<Common> changeRideStatus(@Field("json") String json);

    /**
     * The pending list and the single ride lookup return the same Orders model.
     */
    @FormUrlEncoded
    @POST("pendingride")
    Call<Orders> getPendingRide(@Field("json") String json);

    @FormUrlEncoded
    @POST("getridedetail")
    Call<Orders> getRideDetail(@Field("json") String json);

    @FormUrlEncoded
    @POST("ridedetail")
    Call<Ride> rideDetail(@Field("json") String json);

    @FormUrlEncoded
    @POST("driverstatus")
    Call<Common> driverstatus(@Field("json") String json);

    @FormUrlEncoded
    @POST("changeride")
    Call<Common> changeride(@Field("json") String json);

    @FormUrlEncoded
    @POST("ridereport")
    Call<Report> ridereport(@Field("json") String json);

    /**
     * History and debit entries share the History model.
     */
    @FormUrlEncoded
    @POST("history")
    Call<History> getHistory(@Field("json") String json);

    @FormUrlEncoded
    @POST("debit")
    Call<History> getDebit(@Field("json") String json);
}
