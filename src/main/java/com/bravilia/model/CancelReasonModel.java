/*
 * Gson target for the cancel-reason reply: status, code and message, plus the list of reasons,
 * each holding one cancel_reason text.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancel-reason list. A missing code reads as 0.
 */
public class CancelReasonModel {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Starts as an empty list, so a reply without "reason" yields an empty list rather than null;
     * an explicit null in the JSON still replaces it.
     */
    @SerializedName("reason")
    @Expose
    private List<Reason> reason = new ArrayList<>();

    public boolean getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Reason> getReason() {
        return reason;
    }

    public static class Reason {

        @SerializedName("cancel_reason")
        @Expose
        private String cancelReason;

        public String getCancelReason() {
            return cancelReason;
        }
    }
}
