/*
 * Exercises the Home dashboard end to end through the AppTest helpers. Each test logs in from the
 * launcher, then drives the duty switch, the ride actions, the tab bar or location fixes while the
 * local driver server records what the app sent. Some tests restart that server on a changed seed,
 * or break it, and then check the dialogs and snackbars the app shows in reply.
 */
package com.bravilia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void dashboardShowsTheDriverAndTheActiveRide() {
        HomeActivity home = login();
        // Names, addresses and amounts come from stubs/seed.json; the total, 495.00, differs from
        // the basic fare of 450.00, and the commission row stays hidden.
        assertEquals("Ramesh Kumar", text(home, R.id.txt_drivername));
        assertEquals("Tempo", text(home, R.id.txt_vhltype));
        assertEquals("GJ 01 AB 4321", text(home, R.id.txt_vhlno));
        assertFalse(((Switch) home.findViewById(R.id.stwh_status)).isChecked());
        assertEquals("Inactive", text(home, R.id.txt_drvrstatus));
        assertEquals("Shop 12, Relief Road, Ahmedabad", text(home, R.id.txt_pickupaddr));
        assertEquals("450.00", text(home, R.id.txt_basic));
        assertEquals("495.00", text(home, R.id.txt_total));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_total).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_commision).getVisibility());
        assertEquals("Your Token : 1001", text(home, R.id.txt_rideid));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_confirm).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rideview).getVisibility());

        click(home, R.id.txt_view);
        assertEquals(View.GONE, home.findViewById(R.id.txt_view).getVisibility());
        click(home, R.id.txt_destaddr);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_address) != null);
        assertEquals("Plot 7, GIDC Vatva, Ahmedabad", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_address));
    }

    @Test
    public void homeAlertsFollowTheServer() throws Exception {
        startServer(seed -> seed.getAsJsonObject("settings").addProperty("maintenance", true));
        // login(false) does not wait for Home to finish loading, because the test only needs the
        // maintenance alert.
        login(false);
        waitForDialog("The service is under maintenance right now. Please try again in a little while.");

        startServer(seed -> seed.getAsJsonObject("settings").addProperty("appVersion", "2.0"));
        // Resetting isLogin sends the launcher back to the login screens, so login() can run its
        // whole path again against the new server.
        app.getSharedPreferences("Login", 0).edit().putString("isLogin", "0").commit();
        login(true);
        waitForDialog(app.getString(R.string.updatealert));

        // A wrong a_code makes the server reject the session; confirming the alert must clear the
        // task, open login and reset isLogin to "0".
        app.getSharedPreferences("Login", 0).edit().putString("a_code", "stale").commit();
        restart();
        Dialog alert = waitForDialog("Your session has expired. Please login again.");
        ((AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextInNewTask(LoginOptionActivity.class);
        assertEquals("0", app.getSharedPreferences("Login", 0).getString("isLogin", null));
    }

    @Test
    public void dutySwitchSendsTheLocationAndARefusalPutsItBack() {
        HomeActivity home = login();
        Switch duty = home.findViewById(R.id.stwh_status);
        // The fix lands before the switch, so the duty call carries 23.03,72.58, which
        // server.location() reports back.
        fix(home, 23.03, 72.58);
        duty.setChecked(true);
        waitFor(() -> "23.03,72.58".equals(server.location()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Active", text(home, R.id.txt_drvrstatus));

        confirmOnHome(home, R.id.txt_confirm);
        waitFor(() -> home.findViewById(R.id.txt_completed).getVisibility() == View.VISIBLE);
        // With the ride confirmed, the server refuses going off duty; the switch must flip back on
        // and the status stay Active.
        duty.setChecked(false);
        waitForSnackbar(home, "You cannot go off duty during an active ride.");
        assertTrue(duty.isChecked());
        assertEquals("Active", text(home, R.id.txt_drvrstatus));

        // After a relaunch the duty state comes from the server rather than from the earlier
        // screen.
        HomeActivity again = restart();
        waitFor(() -> again.findViewById(R.id.txt_completed).getVisibility() == View.VISIBLE);
        assertTrue(((Switch) again.findViewById(R.id.stwh_status)).isChecked());
    }

    @Test
    public void dutySwitchThatCannotReachTheServerGoesBackAndStaysLive() throws Exception {
        HomeActivity home = login();
        Switch duty = home.findViewById(R.id.stwh_status);
        breakServer();
        // With every call answered by HTTP 500, the status text is shown and the switch reverts.
        duty.setChecked(true);
        waitForSnackbar(home, HTTP_500);
        assertFalse(duty.isChecked());
        // With nothing listening on the port the call fails outright, and the switch still reverts
        // with the status left Inactive.
        stopServer();
        duty.setChecked(true);
        waitFor(() -> !duty.isChecked());
        assertEquals("Inactive", text(home, R.id.txt_drvrstatus));
    }

    @Test
    public void serverErrorOnHomeIsShown() throws Exception {
        login();
        breakServer();
        waitForSnackbar(restart(), HTTP_500);
    }

    @Test
    public void statusShowsAgainOncePendingRidesAreGoneAndALeftHomeHearsNoMore() throws Exception {
        // Marking every other ride completed leaves ride 501 as the only pending one, which hides
        // the status row.
        startServer(seed -> seed.getAsJsonArray("customer_rides").forEach(ride -> {
            if (!ride.getAsJsonObject().get("cr_id").getAsString().equals("501"))
                ride.getAsJsonObject().addProperty("ride_status", "completed");
        }));
        HomeActivity home = login();
        assertEquals(View.GONE, home.findViewById(R.id.ll_status).getVisibility());
        // Rejecting 501 as another client would, then sending the detail broadcast, makes Home
        // reload and show the status row with no ride view.
        serverCall("changeridestatus", "501", ",\"ride_status\":\"reject\"");
        app.sendBroadcast(new Intent("com.heraferee.detail"));
        waitFor(() -> home.findViewById(R.id.ll_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rideview).getVisibility());

        // Leaving Home for the ride tab must unregister its receiver, so no receiver remains for
        // that broadcast.
        tab(home, R.id.nav_ride);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.heraferee.detail")).isEmpty());
    }

    @Test
    public void activeRideIsConfirmedThenCompletedWithItsInvoice() {
        HomeActivity home = login();
        // A confirmed ride replaces the confirm action with the complete action.
        confirmOnHome(home, R.id.txt_confirm);
        waitFor(() -> home.findViewById(R.id.txt_completed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.txt_confirm).getVisibility());

        // Completing opens an invoice with the same address and fares as Home; OK clears the ride
        // and hides the prices.
        confirmOnHome(home, R.id.txt_completed);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.from_address) != null);
        View invoice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Shop 12, Relief Road, Ahmedabad", text(invoice, R.id.from_address));
        assertEquals("450.00", text(invoice, R.id.txt_basic));
        assertEquals("495.00", text(invoice, R.id.txt_total));
        assertEquals(View.GONE, invoice.findViewById(R.id.layout_commision).getVisibility());

        click(invoice, R.id.txt_ok);
        waitFor(() -> text(home, R.id.txt_rideid).isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.pricelayout).getVisibility());
    }

    @Test
    public void cancelledRideLeavesHome() {
        HomeActivity home = login();
        confirmOnHome(home, R.id.txt_cancle);
        waitFor(() -> text(home, R.id.txt_rideid).isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.addresslayout).getVisibility());
    }

    @Test
    public void eachLocationFixIsKeptAndItsTimeShown() {
        HomeActivity home = login();
        fix(home, 23.05, 72.61);
        assertEquals(23.05, home.mylocation.getLatitude(), 0);
        assertEquals(72.61, home.mylocation.getLongitude(), 0);
        // The stored time and the Home label must match, showing that the listener saved and
        // displayed the same formatted value.
        String time = app.getSharedPreferences("Location", 0).getString("time", "");
        assertFalse(time.isEmpty());
        assertEquals("Last Location updated at : " + time, text(home, R.id.txt_timestamp));
    }

    /** The device reports a location fix. */
    private void fix(HomeActivity home, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to the listener HomeActivity registered; waitFor runs the
        // looper until mylocation carries the new latitude.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> home.mylocation.getLatitude() == latitude);
    }
}
