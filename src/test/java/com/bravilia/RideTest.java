/*
 * Covers a driver's upcoming rides and the ride detail screen against the test server. It checks
 * the list's contents and map links, the pickup and drop audio notes, the step-by-step status
 * flow, the contact calls, the reject reasons, push-driven reloads and the error and
 * expired-session paths. Every MediaPlayer the app creates is recorded in players through a
 * Robolectric create listener. This lets assertNote check the newest player's source and state
 * alongside the play or stop icon. Storage-permission requests are answered by hand with deny or
 * interrupt. row waits for the RecyclerView to bind a position before handing back its view. The
 * static selection in ReportTypeAdapter is reset around each test.
 */
package com.bravilia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravilia.activity.CancelRideReasonActivity;
import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.PasswordLoginActivity;
import com.bravilia.activity.RideDetailActivity;
import com.bravilia.activity.UpcomingRide;
import com.bravilia.adapter.ReportTypeAdapter;
import com.bravilia.retrofit.RestClass;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideTest extends AppTest {

    /**
     * Every MediaPlayer created during the test, in creation order; the newest is the last
     * element.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // mSelectedItem is static, so a reason picked in one test would otherwise still be
        // selected in the next; it is cleared before and after each test.
        ReportTypeAdapter.mSelectedItem = -1;
        // Every source reports a 60 000 ms duration with zero preparation delay, so notes prepare
        // at once unless a test overrides this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void resetChoice() {
        ReportTypeAdapter.mSelectedItem = -1;
    }

    @Test
    public void upcomingRidesListThePendingRidesAndLeadToMapsAndDetail() {
        HomeActivity home = login();
        // Both the destination image and the special-ride text on Home must lead to the upcoming
        // list.
        for (int entry : new int[]{R.id.img_dest, R.id.txt_specialride}) {
            click(home, entry);
            assertEquals(UpcomingRide.class.getName(), nextIntent().getComponent().getClassName());
        }
        UpcomingRide upcoming = upcoming(home);
        View first = row(upcoming, 0);
        assertEquals(3, list(upcoming).getAdapter().getItemCount());
        assertEquals("ID : 501", text(first, R.id.upcomingrideid));
        // The first ride is dated one day after the test runs, shown as dd-MM-yyyy.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(first, R.id.btndate));
        assertEquals("10:30 AM", text(first, R.id.btntime));
        assertEquals("Shop 4, Manek Chowk, Ahmedabad", text(first, R.id.txt_pickuplocation));
        assertEquals("Warehouse 9, Changodar, Ahmedabad", text(first, R.id.txt_deliverylocation));
        assertEquals("750 kg", text(first, R.id.txt_weight));
        assertEquals("₹  1200.00", text(first, R.id.txt_amount));

        click(first, R.id.txt_pickmap);
        // Map links open turn-by-turn navigation at the pickup or delivery coordinates, in the
        // maps app's package (checked in assertIntent).
        assertIntent(Intent.ACTION_VIEW, "google.navigation:q=23.0225,72.5880");
        click(row(upcoming, 1), R.id.txt_deliverymap);
        assertIntent(Intent.ACTION_VIEW, "google.navigation:q=23.1090,72.5850");
        // Opening a row's details saves that ride's id as cr_id, which the detail screen then
        // shows.
        RideDetailActivity detail = open(upcoming, 1);
        assertEquals("502", prefs().getString("cr_id", null));
        waitFor(() -> text(detail, R.id.txt_rideid).equals("ID : 502"));
    }

    @Test
    public void audioNoteIsDownloadedPlayedAndStopped() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        View row = row(upcoming(login()), 0);
        // With storage granted, a note is downloaded to this file on external storage and played
        // from there.
        String cached = Environment.getExternalStorageDirectory() + "/TaxiDriver/pickup1.wav";
        click(row, R.id.ll_pickup);
        assertNote(true, cached, row, R.id.img_pickup, R.id.ll_drop);
        // The cached file must match the stub served by the test server byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/audio/pickup1.wav")), Files.readAllBytes(Paths.get(cached)));
        click(row, R.id.ll_pickup);
        assertNote(false, cached, row, R.id.img_pickup, R.id.ll_drop);

        // With the server broken, the download's progress dialog must still close, and no partial
        // drop file may remain.
        breakServer();
        click(row, R.id.ll_drop);
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "TaxiDriver/drop1.wav").exists());
    }

    @Test
    public void withoutStorageAndOnRideDetailTheNotesStream() {
        UpcomingRide upcoming = upcoming(login());
        // screen holds the controller of the latest screen; it is saved here because opening the
        // detail below replaces it, and both must be destroyed at the end.
        ActivityController<? extends Activity> list = screen;
        View row = row(upcoming, 0);
        click(row, R.id.ll_drop);
        // An interrupted request hands back no answers, so the next tap must ask again, with
        // request code 23 and both storage permissions.
        interrupt(upcoming);
        click(row, R.id.ll_drop);
        assertEquals(23, shadowOf(upcoming).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(upcoming).getLastRequestedPermission().requestedPermissions);
        deny(upcoming);
        // When storage is denied the note streams straight from the server URL, and no TaxiDriver
        // folder is created.
        assertNote(true, RestClass.BASE_URL + "audio/drop1.wav", row, R.id.img_drop, R.id.ll_pickup);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "TaxiDriver").exists());
        click(row, R.id.ll_drop);
        // Each tap asks again, so the stopping tap also needs its request answered.
        deny(upcoming);
        assertNote(false, null, row, R.id.img_drop, R.id.ll_pickup);

        RideDetailActivity detail = open(upcoming, 0);
        // The detail screen plays its notes from the server URL without asking for storage; this
        // local variable shadows the screen field, hence this.screen below.
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> shown(detail, R.id.ll_drop));
        click(detail, R.id.ll_pickup);
        assertNote(true, RestClass.BASE_URL + "audio/pickup1.wav", screen, R.id.img_pickup, R.id.ll_drop);
        click(detail, R.id.ll_pickup);
        assertNote(false, null, screen, R.id.img_pickup, R.id.ll_drop);
        click(detail, R.id.ll_drop);
        assertNote(true, RestClass.BASE_URL + "audio/drop1.wav", screen, R.id.img_drop, R.id.ll_pickup);
        click(detail, R.id.ll_drop);
        assertNote(false, null, screen, R.id.img_drop, R.id.ll_pickup);

        // Destroying both screens must release every player they created, leaving each in END.
        this.screen.pause().stop().destroy();
        list.pause().stop().destroy();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void noteThatCannotBeStreamedEndsItsBufferingAndTapsStartAfresh() {
        // The drop note alone gets a negative preparation delay, so it stays buffering until
        // failStream reports an error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000,
                source.equals(DataSource.toDataSource(RestClass.BASE_URL + "audio/drop1.wav")) ? -1 : 0));
        UpcomingRide upcoming = upcoming(login());
        View row = row(upcoming, 0);
        click(row, R.id.ll_drop);
        deny(upcoming);
        failStream();
        // After the failed stream, the row's icon must be back to play.
        assertEquals(R.drawable.play_icon, shadowOf(((ImageView) row.findViewById(R.id.img_drop)).getDrawable()).getCreatedFromResId());

        RideDetailActivity detail = open(upcoming, 0);
        waitFor(() -> shown(detail, R.id.ll_drop));
        click(detail, R.id.ll_drop);
        failStream();
        click(detail, R.id.ll_pickup);
        // After the failed drop stream on the detail screen, the second pickup tap must leave the
        // pickup note playing from its own URL.
        click(detail, R.id.ll_pickup);
        assertNote(true, RestClass.BASE_URL + "audio/pickup1.wav", detail.getWindow().getDecorView(), R.id.img_pickup, R.id.ll_drop);
        // The player created just before the newest one must have been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 2)).getState());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnNotes() throws Exception {
        // Adds eight copies of the second ride, which has no pickup note, with ids 600 to 607,
        // giving 3 + 8 = 11 rows.
        startServer(seed -> {
            JsonArray rides = seed.getAsJsonArray("customer_rides");
            for (int i = 0; i < 8; i++) {
                JsonObject quiet = rides.get(1).getAsJsonObject().deepCopy();
                quiet.addProperty("cr_id", String.valueOf(600 + i));
                rides.add(quiet);
            }
        });
        UpcomingRide upcoming = upcoming(login());
        assertEquals(View.VISIBLE, row(upcoming, 0).findViewById(R.id.ll_pickup).getVisibility());
        // Positions 1 to 10 scroll through recycled holders; none may keep the pickup note that
        // row 0 bound.
        for (int position = 1; position < 11; position++) {
            assertEquals(View.GONE, row(upcoming, position).findViewById(R.id.ll_pickup).getVisibility());
        }
    }

    @Test
    public void acceptedRideIsWorkedStepByStepUntilDone() {
        RideDetailActivity detail = open(upcoming(login()), 0);
        waitFor(() -> shown(detail, R.id.layoutridestatus));
        assertEquals("REJECT", text(detail, R.id.txt_cancel));
        click(detail, R.id.txt_accept);
        // Each pair is the status button's text and the title shown before that button is pressed;
        // the reject and accept layout stays hidden throughout.
        String[][] steps = {{"ARRIVED", "Ride accepted"}, {"PICKED UP", "At the pickup point"}, {"DELIVER", "On the way"}};
        for (String[] step : steps) {
            waitFor(() -> text(detail, R.id.txt_status).equals(step[0]));
            assertEquals(step[1], text(detail, R.id.txt_ridetitle));
            assertFalse(shown(detail, R.id.layoutridestatus));
            click(detail, R.id.txt_status);
        }
        // After DELIVER the ride is complete: the done layout replaces the status layout, and done
        // returns to Home.
        waitFor(() -> text(detail, R.id.txt_ridetitle).equals("Ride completed"));
        assertTrue(shown(detail, R.id.layoutstatusdone));
        assertFalse(shown(detail, R.id.layoutstatus));
        click(detail, R.id.txt_done);
        next(HomeActivity.class);
    }

    @Test
    public void contactsShowForPaidRidesAndTheCallsOpenTheDialer() {
        UpcomingRide upcoming = upcoming(login());
        RideDetailActivity paid = open(upcoming, 0);
        // Names and numbers load asynchronously, so the wait keys on the pickup name before the
        // calls are tried.
        waitFor(() -> text(paid, R.id.pickup_name).equals("Suresh Shah"));
        assertEquals("Meena Desai", text(paid, R.id.delivery_name));
        click(paid, R.id.img_user_call);
        assertIntent(Intent.ACTION_DIAL, "tel:9898012345");
        click(paid, R.id.img_user_call1);
        assertIntent(Intent.ACTION_DIAL, "tel:9825098250");
        click(paid, R.id.img_call);
        assertIntent(Intent.ACTION_DIAL, "tel:18002701234");
        // The support call also raises a permission request; denying it must start no further
        // activity.
        deny(paid);
        assertNull(shadowOf(app).getNextStartedActivity());

        RideDetailActivity unpaid = open(upcoming, 1);
        waitFor(() -> text(unpaid, R.id.txt_rideid).equals("ID : 502"));
        // An unpaid ride shows empty contact fields and hides both call icons.
        assertEquals("", text(unpaid, R.id.pickup_name) + text(unpaid, R.id.pickup_mobile)
                + text(unpaid, R.id.delivery_name) + text(unpaid, R.id.delivery_mobile));
        assertFalse(shown(unpaid, R.id.img_user_call));
        assertFalse(shown(unpaid, R.id.img_user_call1));
    }

    @Test
    public void rideDetailSendsTheDriverAwayWhenItCannotShowTheRide() {
        UpcomingRide upcoming = upcoming(login());
        // The third ride is still awaiting payment, so its detail shows a message and sends the
        // driver back to Home.
        open(upcoming, 2);
        ok("Please wait for customer payment.");
        next(HomeActivity.class);

        // An id the server does not know leads to "not found" and then Home; a stale access code
        // ends the session and opens the login options in a new task.
        prefs().edit().putString("cr_id", "999").commit();
        Robolectric.buildActivity(RideDetailActivity.class).setup();
        ok("Customer Ride not found.");
        next(HomeActivity.class);

        prefs().edit().putString("a_code", "stale").commit();
        open(upcoming, 0);
        ok("Your session has expired. Please login again.");
        nextInNewTask(LoginOptionActivity.class);
        assertEquals("0", prefs().getString("isLogin", null));
    }

    @Test
    public void pushBroadcastReloadsTheOpenRide() throws Exception {
        RideDetailActivity detail = open(upcoming(login()), 0);
        waitFor(() -> shown(detail, R.id.layoutridestatus));
        // The status is changed on the server first, so the broadcast's reload has something new
        // to show.
        serverCall("changeridestatus", "501", ",\"ride_status\":\"assign\"");
        app.sendBroadcast(new Intent("com.heraferee.generatenotification"));
        waitFor(() -> text(detail, R.id.txt_status).equals("ARRIVED"));
        assertFalse(shown(detail, R.id.layoutridestatus));

        screen.pause().stop().destroy();
        // Destroying the detail screen must unregister its broadcast receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.heraferee.generatenotification")).isEmpty());
    }

    @Test
    public void rideWithSeveralButtonsShowsAndSendsTheLastOne() throws Exception {
        // Turns the "arrived" step's single driver button into an array of a cancel button
        // followed by the original button, and starts ride 501 at "arrived".
        startServer(seed -> {
            JsonObject cancel = new JsonObject();
            cancel.addProperty("name", "CANCEL");
            cancel.addProperty("text", "Cancel this ride?");
            cancel.addProperty("call_status", "cancel");
            JsonObject arrived = seed.getAsJsonObject("ride_steps").getAsJsonObject("arrived");
            JsonArray buttons = new JsonArray();
            buttons.add(cancel);
            buttons.add(arrived.get("driver_button"));
            arrived.add("driver_button", buttons);
            seed.getAsJsonArray("customer_rides").get(0).getAsJsonObject().addProperty("ride_status", "arrived");
        });
        RideDetailActivity detail = open(upcoming(login()), 0);
        // Only the last button in the array is shown and sent, so the screen shows PICKED UP and a
        // click moves the ride on to DELIVER.
        waitFor(() -> text(detail, R.id.txt_status).equals("PICKED UP"));
        click(detail, R.id.txt_status);
        waitFor(() -> text(detail, R.id.txt_status).equals("DELIVER"));
    }

    @Test
    public void serverErrorsOnTheRideScreensAreShown() throws Exception {
        HomeActivity home = login();
        RideDetailActivity detail = ride501(home);
        CancelRideReasonActivity cancel = cancelReasons(detail);
        // A reason is picked before the server breaks, so submitting reaches the server and fails
        // there.
        row(cancel.findViewById(R.id.rv_reason_list), 0).performClick();
        breakServer();
        click(cancel, R.id.btnsubmit);
        waitForSnackbar(cancel, HTTP_500);
        click(detail, R.id.txt_accept);
        waitForSnackbar(detail, HTTP_500);
        // Reopening the upcoming list from Home must also show the HTTP 500 message.
        waitForSnackbar(upcoming(home), HTTP_500);
    }

    @Test
    public void rejectedRideWithItsReasonLeavesThePendingList() throws Exception {
        CancelRideReasonActivity cancel = cancelReasons(ride501(login()));
        // The reasons screen receives the action and the ride id as extras.
        assertEquals("reject", cancel.getIntent().getStringExtra("Status"));
        assertEquals("501", cancel.getIntent().getStringExtra("ID"));
        // The fourth reason, "Other", reveals a free-text field whose text is sent as the reason.
        View other = row(cancel.findViewById(R.id.rv_reason_list), 3);
        assertEquals("Other", text(other, R.id.rb_report_type));
        other.performClick();
        waitFor(() -> shown(cancel, R.id.ll_other));
        type(cancel, R.id.edt_reason, "Road closed");
        click(cancel, R.id.btnsubmit);

        UpcomingRide upcoming = upcoming(next(HomeActivity.class));
        // The server must have recorded the typed reason, and the list must shrink from three
        // rides to two, now starting with 502.
        assertTrue(serverCall("getridedetail", "501", "").contains("\"reject_reason\":\"Road closed\""));
        assertEquals("ID : 502", text(row(upcoming, 0), R.id.upcomingrideid));
        assertEquals(2, list(upcoming).getAdapter().getItemCount());
    }

    @Test
    public void cancelReasonMustBeChosenAndOtherNeedsText() {
        CancelRideReasonActivity cancel = cancelReasons(ride501(login()));
        RecyclerView reasons = cancel.findViewById(R.id.rv_reason_list);
        // Submitting with no reason chosen, and then with "Other" but an empty text, only shows
        // toasts and starts no activity.
        click(cancel, R.id.btnsubmit);
        assertEquals("Please Select Cancel Reason!!!", ShadowToast.getTextOfLatestToast());
        row(reasons, 3).performClick();
        waitFor(() -> shown(cancel, R.id.ll_other));
        click(cancel, R.id.btnsubmit);
        assertEquals("Please Enter Reason!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void expiredSessionOnTheReasonsLeadsBackToThePassword() {
        RideDetailActivity detail = ride501(login());
        // Expiring the code after the detail has loaded makes the reasons screen the first to meet
        // it; this path leads to the password screen, where the same password signs in again.
        prefs().edit().putString("a_code", "stale").commit();
        cancelReasons(detail);
        ok("Your session has expired. Please login again.");
        PasswordLoginActivity password = next(PasswordLoginActivity.class);
        assertEquals("0", prefs().getString("isLogin", null));
        type(password, R.id.edt_password, PASSWORD);
        click(password, R.id.btnlogin);
        next(HomeActivity.class);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Login", 0);
    }

    private UpcomingRide upcoming(HomeActivity home) {
        // The ride view on Home opens the upcoming list.
        click(home, R.id.rideview);
        return next(UpcomingRide.class);
    }

    private static RecyclerView list(UpcomingRide upcoming) {
        return upcoming.findViewById(R.id.rcv_upcomingride);
    }

    private View row(UpcomingRide upcoming, int position) {
        return row(list(upcoming), position);
    }

    /** The row at that position, scrolled into view once the list has it. */
    private View row(RecyclerView list, int position) {
        // The adapter may still be empty while the list loads. The test waits for the position to
        // exist, scrolls to it, then waits for a bound holder, because RecyclerView only creates
        // holders for positions it has laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "View more" on that row. */
    private RideDetailActivity open(UpcomingRide upcoming, int position) {
        click(row(upcoming, position), R.id.txt_viewmore);
        return next(RideDetailActivity.class);
    }

    /** Ride 501's detail, loaded. */
    private RideDetailActivity ride501(HomeActivity home) {
        RideDetailActivity detail = open(upcoming(home), 0);
        // REJECT appears only once ride 501 has loaded, so callers get a filled screen.
        waitFor(() -> text(detail, R.id.txt_cancel).equals("REJECT"));
        return detail;
    }

    /** Reject on that ride, confirmed. */
    private CancelRideReasonActivity cancelReasons(RideDetailActivity detail) {
        click(detail, R.id.txt_cancel);
        // button1 is the dialog's positive button, which confirms the reject.
        click(waitForDialog("Are you sure you want to cancel ride?").getWindow().getDecorView(), android.R.id.button1);
        return next(CancelRideReasonActivity.class);
    }

    private void ok(String message) {
        click(waitForDialog(message).getWindow().getDecorView(), android.R.id.button1);
    }

    private boolean playing() {
        // Only the newest player counts; it is false before any player exists.
        return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
    }

    /** The note plays from source (stop icon, the other row disabled), or has stopped. */
    private void assertNote(boolean playing, String source, View root, int icon, int otherRow) {
        // Waits for the state, then checks that a playing note uses this source, that its icon is
        // the stop icon (play once stopped), and that the other note's row is disabled only while
        // this one plays.
        waitFor(() -> playing() == playing);
        if (playing) {
            assertEquals(DataSource.toDataSource(source), shadowOf(players.get(players.size() - 1)).getDataSource());
        }
        int drawable = playing ? R.drawable.stop_icon : R.drawable.play_icon;
        assertEquals(drawable, shadowOf(((ImageView) root.findViewById(icon)).getDrawable()).getCreatedFromResId());
        assertEquals(!playing, root.findViewById(otherRow).isEnabled());
    }

    /** The driver denies the request: Android hands the permission screen's result back. */
    private void deny(Activity activity) {
        // The permission screen is a started activity; it is also taken off the activity's
        // for-result queue so later reads of that queue do not see it.
        Intent request = shadowOf(app).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission is answered as denied, one result per name.
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
    }

    /** The request is interrupted: Android hands back a result without answers. */
    private void interrupt(Activity activity) {
        Intent request = shadowOf(app).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data, as when the permission screen is left without
        // answering.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
    }

    /** The note's buffering shows, then the player reports that the stream failed; buffering ends. */
    private void failStream() {
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        // The newest player reports an I/O error through its error listener; the buffering dialog
        // must close in response.
        shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(buffering.isShowing());
    }

    private void assertIntent(String action, String uri) {
        Intent intent = nextIntent();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
        // Map intents must also be directed to the maps app's package.
        if (action.equals(Intent.ACTION_VIEW)) {
            assertEquals("com.google.android.apps.maps", intent.getPackage());
        }
    }
}
