package com.bravilia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. A driver who logged in ("Login"/isLogin "1") goes to Home, anyone else to the
 * login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        if (pref.getString("isLogin", "0").equals("1")) {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LoginOptionActivity.class));
        }
        finish();
    }
}
