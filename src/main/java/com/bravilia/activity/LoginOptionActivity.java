/*
 * Collects the driver's mobile number and opens the password screen with it; nothing is sent to
 * the server here.
 */
package com.bravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bravilia.R;

/**
 * First login step: takes the mobile number and hands it to PasswordLoginActivity as "mobile".
 */
public class LoginOptionActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_getmobile);
        edt_mobile = findViewById(R.id.edt_mobile);
        Button btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent next = new Intent(LoginOptionActivity.this, PasswordLoginActivity.class);
        // Only surrounding whitespace is trimmed, and the text is passed as it stands;
        // PasswordLoginActivity reads it from the "mobile" extra.
        next.putExtra("mobile", edt_mobile.getText().toString().trim());
        startActivity(next);
    }
}
