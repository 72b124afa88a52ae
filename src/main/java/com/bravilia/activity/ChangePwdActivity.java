/*
 * Sets a new password for the mobile number passed in the launching intent. The button checks that
 * both fields are non-empty after trimming and that they are equal. changePassword then posts the
 * mobile number with the trimmed second field, and on a true status opens LoginOptionActivity in a
 * cleared task.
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
import com.bravilia.controller.AppController;
import com.bravilia.model.Common;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChangePwdActivity extends BaseActivity  {

    private EditText edt_oldpwd;
    private EditText edt_newpassword;
    private Button btnlogin;
    private AppController controller;
    private  API apiService;
    /**
     * Read from the "mobile" extra and sent as mobile_number. It is null if the extra is missing.
     */
    private String mobile;
    private ConstraintLayout mainlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_changepwd);
        controller = (AppController) getApplicationContext();
        apiService = RestClass.getClient().create(API.class);

        mobile =getIntent().getStringExtra("mobile");

        mainlayout=findViewById(R.id.mainlayout);
        edt_oldpwd =  findViewById(R.id.edt_oldpwd);
        edt_newpassword =  findViewById(R.id.edt_newpassword);
        btnlogin =  findViewById(R.id.btnlogin);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The two fields act as password and confirmation and must match. "abc" and "abc"
                // proceeds, while "abc" and "abd" shows the mismatch message. Because of trimming,
                // " abc" equals "abc".
                String oldpwd = edt_oldpwd.getText().toString().trim();
                String newpwd = edt_newpassword.getText().toString().trim();

                if (oldpwd.length()==0) {
                    Snackbar.make(mainlayout, "Please Enter Your Password", Snackbar.LENGTH_SHORT).show();

                }else if (newpwd.length()==0) {
                    Snackbar.make(mainlayout, "Please Re-Enter Your Password", Snackbar.LENGTH_SHORT).show();

                }else if (oldpwd.equals(newpwd)) {

                    changePassword();

                }else {
                    Snackbar.make(mainlayout, "Password Does not Match", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Rereads the second field instead of taking a parameter, so it must run while the views still
     * hold the checked values.
     */
    public void changePassword(){
        showProgress(true);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mobile_number",mobile);
            jsonObject.put("password",edt_newpassword.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.changepwd(jsonObject.toString()).enqueue(new Callback<Common>() {
            @Override
            public void onResponse(Call<Common> call, Response<Common> response) {
                showProgress(false);
                // A missing body, as with an HTTP error status, shows the status line and stops.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status){
                    Intent intent=new Intent(ChangePwdActivity.this, LoginOptionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK with NEW_TASK discards every screen in the task, so back cannot
                    // return to this form or the steps before it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                // Network failures only hide the spinner and show the user no message.
                showProgress(false);

            }
        });
    }
}
