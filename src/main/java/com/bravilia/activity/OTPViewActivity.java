/*
 * Drives the OTP step. onCreate reads the "mobile" and "type" extras and asks the server to send a
 * code at once, and the submit button posts the typed code for checking. Both calls build their
 * JSON body through request() and show a progress indicator that each callback hides again. A
 * successful check starts ChangePwdActivity with the same mobile and closes this screen; any other
 * answer appears as a snackbar.
 */
package com.bravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.model.OTPSMS;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Has the server send an OTP to the "mobile" extra, checks what the driver types with the server,
 * then opens ChangePwdActivity for that mobile.
 */
public class OTPViewActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_otp;
    private ConstraintLayout mainlayout;
    private API apiService;
    /**
     * Both come from the launching intent and go unchanged into every request; type is passed
     * through and never read here.
     */
    private String mobile, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp);
        apiService = RestClass.getClient().create(API.class);
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");

        mainlayout = findViewById(R.id.mainlayout);
        edt_otp = findViewById(R.id.edt_otp);
        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);

        sendOtp();
    }

    public void sendOtp() {
        showProgress(true);
        apiService.sendOtp(request(null)).enqueue(new Callback<OTPSMS>() {
            @Override
            public void onResponse(Call<OTPSMS> call, Response<OTPSMS> response) {
                showProgress(false);
                // A reply without a parsed body, such as HTTP 500 with no content, shows
                // Retrofit's status text, for example "HTTP 500 Internal Server Error", in place
                // of the server message.
                Snackbar.make(mainlayout, response.body() != null ? response.body().message : new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<OTPSMS> call, Throwable t) {
                // A network failure only hides the progress, and the driver sees no message.
                showProgress(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String otp = edt_otp.getText().toString().trim();
        // Empty input is stopped here without a server call.
        if (otp.length() == 0) {
            Snackbar.make(mainlayout, "Please Enter OTP", Snackbar.LENGTH_SHORT).show();
            return;
        }
        showProgress(true);
        apiService.verifyOtp(request(otp)).enqueue(new Callback<OTPSMS>() {
            @Override
            public void onResponse(Call<OTPSMS> call, Response<OTPSMS> response) {
                showProgress(false);
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status) {
                    startActivity(new Intent(OTPViewActivity.this, ChangePwdActivity.class).putExtra("mobile", mobile));
                    // Finishing removes the OTP screen, so going back from the password change
                    // does not return here.
                    finish();
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OTPSMS> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    private String request(String otp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile_number", mobile);
            jsonObject.put("type", type);
            // org.json drops a key whose value is null, so the send request built by request(null)
            // has no otp field.
            jsonObject.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
