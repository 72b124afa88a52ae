/*
 * Maps the reply to an OTP request: success flag, message, numeric code and the "otpEncryption"
 * string, which lands in the field encryption.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPSMS {

    @SerializedName("status")
    @Expose
    public boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("otpEncryption")
    @Expose
    public String encryption;

}
