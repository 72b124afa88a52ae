package com.bravilia;

import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensLoginUntilTheDriverLoggedIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginOptionActivity.class);

        app.getSharedPreferences("Login", 0).edit().putString("isLogin", "1").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(HomeActivity.class);
    }
}
