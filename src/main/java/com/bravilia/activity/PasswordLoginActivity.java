/*
 * Signs a user in with a mobile number handed over by the previous screen and a typed password.
 * onCreate fills the mobile field from the "mobile" extra and reads the device id. A login click
 * checks that a password was typed, then performLogin posts a JSON body of credentials and device
 * details through the Retrofit API. On a true status it saves the login state to the "Login"
 * preferences, stores the user on the application controller and restarts the task at the home
 * screen. Otherwise the server message or the failure text is shown.
 */
package com.bravilia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.controller.AppController;
import com.bravilia.model.User;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_password,edt_mobile;
    private Button btnlogin;

    private ConstraintLayout mainlayout;
    private TextView txt_forgot;
    /**
     * Taken from the "mobile" intent extra. performLogin sends and saves this value, not the
     * edt_mobile text, so editing the visible field changes nothing.
     */
    private String mobile;
    private AppController controller;
    private API apiService;
    /**
     * Starts as an empty string so the "deviceKey" entry has a value before readDeviceId runs in
     * onCreate.
     */
    private String deviceID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pwdlogin);

        mobile = getIntent().getStringExtra("mobile");
        // The cast assumes the application object is an AppController; any other class throws
        // ClassCastException here.
        controller = (AppController) getApplicationContext();
        apiService = RestClass.getClient().create(API.class);

        mainlayout = (ConstraintLayout) findViewById(R.id.mainlayout);
        txt_forgot = (TextView) findViewById(R.id.txt_forgot);
        txt_forgot.setOnClickListener(this);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_mobile.setText(mobile);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        btnlogin.setOnClickListener(this);

        readDeviceId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnlogin:
                // Only a zero-length field is rejected. A field of spaces passes this check and is
                // trimmed to "" in the request body.
                if (edt_password.getText().toString().length() == 0) {
                    Snackbar.make(mainlayout,"Please Enter Your Password",Snackbar.LENGTH_SHORT).show();
                } else {
                    performLogin();
                }
                break;
            case R.id.txt_forgot:
                // This activity is not finished, so back from GetMobileActivity returns to this
                // screen.
                Intent next = new Intent(PasswordLoginActivity.this,GetMobileActivity.class);
                startActivity(next);
                break;
        }
    }

    /**
     * Reads ANDROID_ID into deviceID; it needs no runtime permission.
     */
    public void readDeviceId() {
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //Call to login api
    public void performLogin() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard before the progress indicator appears.
        imm.hideSoftInputFromWindow(edt_password.getApplicationWindowToken(), 0);

        showProgress(true);
        String VersionRelease = Build.VERSION.RELEASE;
        String Manufacturer = Build.MANUFACTURER;
        String Model = Build.MODEL;
        String Product = Build.PRODUCT;
        String Brand = Build.BRAND;
        String Device = Build.DEVICE;
        // Reads the same ANDROID_ID again, sent under "androidKey" alongside the copy in deviceID.
        String android = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        int SDK_INT = Build.VERSION.SDK_INT;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("mobile_number", mobile);
            // The password is trimmed, so " abc " is sent as "abc".
            jsonObject.put("password", edt_password.getText().toString().trim());
            jsonObject.put("deviceKey", deviceID);
            jsonObject.put("mVersionRelease", VersionRelease);
            // DeviceType is always the string "1", and mAndroid is always sent empty.
            jsonObject.put("DeviceType", "1");
            jsonObject.put("androidKey", android);
            jsonObject.put("mModel", Model);
            jsonObject.put("mBrand", Brand);
            jsonObject.put("mManufacturer", Manufacturer);
            jsonObject.put("mProduct", Product);
            jsonObject.put("mAndroid", "");
            jsonObject.put("mAPILevel", SDK_INT);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the keys added up to that point.
            e.printStackTrace();
        }

        // The call runs in the background; Retrofit on Android delivers both callbacks on the main
        // thread.
        apiService.performLogin(jsonObject.toString()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                showProgress(false);
                // An HTTP error status has no body and is shown as a failure.
                if (response.body() == null) {
                    // Sends an HTTP error into the same dialog path. HttpException's message has
                    // the form "HTTP 500 " followed by the status text.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().status) {
                    // commit writes synchronously, so "isLogin", "mobile" and "a_code" are stored
                    // before HomeActivity starts. UpcomingRide reads "mobile" and "a_code" back
                    // from this same "Login" file for its requests.
                    SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("isLogin", "1");
                    edit.putString("mobile", mobile);
                    edit.putString("a_code", response.body().a_code);
                    edit.commit();
                    controller.setmUser(response.body());
                    Intent next = new Intent(PasswordLoginActivity.this, HomeActivity.class);
                    // Clearing the task means back from the home screen cannot return to this
                    // login screen.
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);
                    finish();
                } else {
                    // A false status shows the server's message field, not a dialog.
                    Snackbar.make(mainlayout,response.body().message,Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                showProgress(false);
                // The dialog's only button just dismisses it, leaving the user on this screen to
                // retry.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PasswordLoginActivity.this);
                // Network, parse and HTTP failures show the throwable's message in a dialog.
                alertDialogBuilder.setMessage(t.getMessage());
                alertDialogBuilder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });


                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }
}
