/*
 * Collects a mobile number for password recovery. If the number is valid it opens OTPViewActivity
 * with the number and type "Forgot"; otherwise a snackbar asks for a valid number.
 */
package com.bravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;

import java.util.regex.Pattern;

public class GetMobileActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btnsubmit;
    private EditText edt_mobile;
    private ConstraintLayout mainlayout;
    /**
     * Exactly ten digits, the first from 6 to 9: "9876543210" passes, while "5876543210" and
     * "987654321" fail.
     */
    private Pattern mobile_pattern = Pattern.compile("^[6-9]\\d{9}$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_getmobile);
        btnsubmit =  findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);
        edt_mobile =  findViewById(R.id.edt_mobile);
        mainlayout=  findViewById(R.id.mainlayout);

    }

    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.btnsubmit){
            // Trimming removes only outer spaces, so "98765 43210" still fails the pattern.
            String mobile=edt_mobile.getText().toString().trim();

            if (checkMobile(mobile)){
                startActivity(new Intent(GetMobileActivity.this,OTPViewActivity.class).putExtra("mobile",mobile).putExtra("type","Forgot"));

            }else {
                Snackbar.make(mainlayout, "Please Enter Valid Mobile Number", Snackbar.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * matches() tests the whole string, so any extra characters before or after ten valid digits
     * cause rejection.
     */
    public boolean checkMobile(String mobile) {
        return mobile_pattern.matcher(mobile).matches();
    }
}
