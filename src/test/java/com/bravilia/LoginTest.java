/*
 * Drives the sign-in screens against the test server and checks what each outcome leaves behind. A
 * good password fills the "Login" preferences and the controller's user. A missing or wrong
 * password, a server answering HTTP 500, or a stopped server each keep the driver on the password
 * screen with a snackbar or a dialog. The forgot-password chain runs from mobile number through
 * OTP to a new password, which then replaces the old one. Screens are reached either by following
 * the app's own navigation with next, or by building one screen directly with Robolectric and a
 * hand-made intent so that its errors can be checked on their own.
 */
package com.bravilia;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.bravilia.activity.ChangePwdActivity;
import com.bravilia.activity.GetMobileActivity;
import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.OTPViewActivity;
import com.bravilia.activity.PasswordLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void rightPasswordOpensHome() {
        // A good login must leave a persisted session: isLogin is the string "1", the mobile is
        // stored, and the access code is non-empty (RideTest shows a stale a_code ending the
        // session).
        login();
        SharedPreferences login = app.getSharedPreferences("Login", 0);
        assertEquals("1", login.getString("isLogin", null));
        assertEquals(MOBILE, login.getString("mobile", null));
        assertFalse(login.getString("a_code", "").isEmpty());
        assertTrue(controller().getmUser().status);
    }

    @Test
    public void loginErrorsKeepTheDriverOnTheScreen() throws Exception {
        PasswordLoginActivity password = passwordScreen();
        // With the field still empty, the click only raises the empty-password snackbar; the
        // wrong-password message below is the server's rejection.
        click(password, R.id.btnlogin);
        waitForSnackbar(password, "Please Enter Your Password");

        type(password, R.id.edt_password, "wrong");
        click(password, R.id.btnlogin);
        waitForSnackbar(password, "Invalid mobile number or password");

        // From here the failures come from the server: after breakServer the request comes back as
        // HTTP 500, shown in a dialog whose positive button must be pressed before the next click
        // can reach the screen.
        breakServer();
        click(password, R.id.btnlogin);
        click(waitForDialog(HTTP_500).getWindow().getDecorView(), android.R.id.button1);

        // With the server stopped there is no response at all. The wait skips the progress dialog
        // that stays the latest dialog while the call runs, and then the error dialog's message
        // must name the local server's host.
        stopServer();
        click(password, R.id.btnlogin);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).contains("127.0.0.1"));
        // None of the four failures may start another screen, and isLogin must stay "0", which is
        // also the fallback when the key was never written.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("0", app.getSharedPreferences("Login", 0).getString("isLogin", "0"));
    }

    @Test
    public void forgottenPasswordIsChangedThroughAnOtp() {
        PasswordLoginActivity password = passwordScreen();
        click(password, R.id.txt_forgot);
        GetMobileActivity getMobile = next(GetMobileActivity.class);
        type(getMobile, R.id.edt_mobile, MOBILE);
        click(getMobile, R.id.btnsubmit);
        OTPViewActivity otp = next(OTPViewActivity.class);
        // The OTP only exists on the server once the mobile has been submitted, so the test polls
        // until the server holds one for this mobile before typing it.
        waitFor(() -> server.otp(MOBILE) != null);
        type(otp, R.id.edt_otp, server.otp(MOBILE));
        click(otp, R.id.btnsubmit);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        // The same new password goes into both fields; the next test shows that a mismatch is
        // rejected.
        type(change, R.id.edt_oldpwd, "secret77");
        type(change, R.id.edt_newpassword, "secret77");
        click(change, R.id.btnlogin);
        next(LoginOptionActivity.class);

        // After the change, the old PASSWORD must be refused and only the new one lets the driver
        // through to Home.
        password = passwordScreen();
        type(password, R.id.edt_password, PASSWORD);
        click(password, R.id.btnlogin);
        waitForSnackbar(password, "Invalid mobile number or password");
        type(password, R.id.edt_password, "secret77");
        click(password, R.id.btnlogin);
        next(HomeActivity.class);
    }

    @Test
    public void forgotPasswordErrorsShowWhatIsWrong() throws Exception {
        // Built directly with no extras, so only the mobile validation is exercised.
        GetMobileActivity getMobile = Robolectric.buildActivity(GetMobileActivity.class).setup().get();
        type(getMobile, R.id.edt_mobile, "12345");
        click(getMobile, R.id.btnsubmit);
        waitForSnackbar(getMobile, "Please Enter Valid Mobile Number");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The OTP screen gets the extras it reads (mobile and type "Forgot"); the wait below shows
        // that starting it is enough to make the server issue an OTP.
        Intent forgot = new Intent(app, OTPViewActivity.class).putExtra("mobile", MOBILE).putExtra("type", "Forgot");
        OTPViewActivity otp = Robolectric.buildActivity(OTPViewActivity.class, forgot).setup().get();
        waitFor(() -> server.otp(MOBILE) != null);
        // Types a code that is sure to differ from the real one: if the server's OTP is "0000" it
        // types "1111", otherwise "0000".
        type(otp, R.id.edt_otp, server.otp(MOBILE).equals("0000") ? "1111" : "0000");
        click(otp, R.id.btnsubmit);
        waitForSnackbar(otp, "Invalid OTP");
        assertNull(shadowOf(app).getNextStartedActivity());

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class,
                new Intent(app, ChangePwdActivity.class).putExtra("mobile", MOBILE)).setup().get();
        // The checks fire in this order: empty password, empty confirmation, then mismatch
        // ("secret77" against "secret78"). Each field is filled only after its error has shown.
        click(change, R.id.btnlogin);
        waitForSnackbar(change, "Please Enter Your Password");
        type(change, R.id.edt_oldpwd, "secret77");
        click(change, R.id.btnlogin);
        waitForSnackbar(change, "Please Re-Enter Your Password");
        type(change, R.id.edt_newpassword, "secret78");
        click(change, R.id.btnlogin);
        waitForSnackbar(change, "Password Does not Match");
        type(change, R.id.edt_newpassword, "secret77");
        // The two passwords now match, so the only error left to surface is the server's HTTP 500.
        breakServer();
        click(change, R.id.btnlogin);
        waitForSnackbar(change, HTTP_500);
    }
}
