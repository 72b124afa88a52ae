/*
 * One wallet transaction inside History's "transaction" list: id, type, amount and description,
 * base, commission and total amounts with the rate, and a creation date, all strings.
 */
package com.bravilia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Redeem {

    @SerializedName("tr_id")
    @Expose
    public String tr_id;

    @SerializedName("transaction_type")
    @Expose
    public String trans_type;

    @SerializedName("t_amount")
    @Expose
    public String transamt;

    @SerializedName("t_desc")
    @Expose
    public String transdesc;

    @SerializedName("base_amount")
    @Expose
    public String baseamt;

    @SerializedName("commition_amount")
    @Expose
    public String comisionamt;

    @SerializedName("total_amount")
    @Expose
    public String totalamt;

    @SerializedName("commition_rate")
    @Expose
    public String comisionrate;

    /**
     * The date is kept as the raw string, so any sorting or display formatting must parse it.
     */
    @SerializedName("CreatedDate")
    @Expose
    public String createddate;
}
