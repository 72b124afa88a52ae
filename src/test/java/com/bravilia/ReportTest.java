/*
 * Checks the three report tabs on Home (completed rides, wallet history and redeemed amounts) for
 * the current month and the month before. Each tab has a month spinner and a year spinner.
 * chooseLastMonth sets both of them from the calendar, and rows reads the visible RecyclerView
 * rows as sorted strings so that assertions do not depend on the order of the rows. Some tests
 * edit the server's seed data through startServer before logging in. Another test breaks the
 * server to see every report show the HTTP 500 message.
 */
package com.bravilia;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.bravilia.activity.HomeActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportTest extends AppTest {

    @Test
    public void rideReportCountsAndListsTheMonthsCompletedRides() {
        HomeActivity home = login();
        // The pending ride is confirmed and then completed on Home; each wait holds until the
        // completed button has appeared or gone, so the ride is done before the report is opened.
        confirmOnHome(home, R.id.txt_confirm);
        waitFor(() -> home.findViewById(R.id.txt_completed).getVisibility() == View.VISIBLE);
        confirmOnHome(home, R.id.txt_completed);
        waitFor(() -> home.findViewById(R.id.txt_completed).getVisibility() == View.GONE);

        View rides = tab(home, R.id.nav_ride);
        // Exactly one completed ride row is expected this month, its status text starting with
        // ride 1001. The count view reads "3".
        waitFor(() -> rows(rides, R.id.rcv_ridelists, R.id.txt_ridestatus).size() == 1);
        assertEquals("3", text(rides, R.id.txt_count));
        assertTrue(rows(rides, R.id.rcv_ridelists, R.id.txt_ridestatus).get(0).startsWith("1001 / "));
    }

    @Test
    public void emptyMonthShowsTheMessageAndAnEarlierMonthShowsItsRides() {
        HomeActivity home = login();
        View rides = tab(home, R.id.nav_ride);
        // The current month has no completed rides in the seed, so the tab only shows the empty
        // message.
        waitForSnackbar(home, "No completed ride found for this month");

        chooseLastMonth(rides, R.id.sp_month, R.id.sp_year);
        waitFor(() -> rows(rides, R.id.rcv_ridelists, R.id.txt_ridestatus).size() == 1
                && rows(rides, R.id.rcv_ridelists, R.id.txt_ridestatus).get(0).startsWith("1002 / "));
        RecyclerView list = rides.findViewById(R.id.rcv_ridelists);
        // The eye icon on a row opens a dialog with that ride's pickup and delivery addresses.
        click(list.getChildAt(0), R.id.img_view);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Kalupur Railway Goods Shed, Ahmedabad", text(dialog, R.id.from_address));
        assertEquals("Sarkhej Industrial Estate, Ahmedabad", text(dialog, R.id.to_address));
    }

    @Test
    public void historyShowsTheNetBalanceAndTheChosenMonthsTransactions() {
        View history = tab(login(), R.id.nav_history);
        List<String> now = List.of("Redeemed to bank account 100.00 debit", "Weekly incentive bonus 150.00 credit");
        // History lists this month's wallet entries, one credit and one debit, while the header
        // shows the balance, which matches the profile's balance.
        waitFor(() -> transactions(history, R.id.rcv_historylists).equals(now));
        assertEquals("380.00", text(history, R.id.history_count));

        chooseLastMonth(history, R.id.history_month, R.id.history_year);
        List<String> before = List.of("Earning for ride #1002 600.00 credit", "Redeemed to bank account 400.00 debit");
        waitFor(() -> transactions(history, R.id.rcv_historylists).equals(before));
    }

    @Test
    public void redeemReportListsOnlyTheChosenMonthsDebits() {
        View redeem = tab(login(), R.id.nav_redeem);
        // The redeem tab shows only debits; last month's earning credit for ride 1002 is absent
        // there.
        waitFor(() -> transactions(redeem, R.id.rcv_redeemlists).equals(List.of("Redeemed to bank account 100.00 debit")));

        chooseLastMonth(redeem, R.id.redeem_month, R.id.redeem_year);
        waitFor(() -> transactions(redeem, R.id.rcv_redeemlists).equals(List.of("Redeemed to bank account 400.00 debit")));
    }

    @Test
    public void redeemMonthCanBeChangedAfterAMonthWithoutDebits() throws Exception {
        // Moves every wallet entry dated this month two months back, so the current month has no
        // transactions at all.
        startServer(seed -> seed.getAsJsonArray("wallet").forEach(transaction -> {
            JsonObject date = transaction.getAsJsonObject().getAsJsonObject("CreatedDate");
            if (date.get("months_ago").getAsInt() == 0)
                date.addProperty("months_ago", 2);
        }));
        HomeActivity home = login();
        View redeem = tab(home, R.id.nav_redeem);
        // After the empty month's message, the month spinner must still accept a new choice and
        // load last month's debit.
        waitForSnackbar(home, "No transaction found");
        chooseLastMonth(redeem, R.id.redeem_month, R.id.redeem_year);
        waitFor(() -> transactions(redeem, R.id.rcv_redeemlists).equals(List.of("Redeemed to bank account 400.00 debit")));
    }

    @Test
    public void serverErrorOnTheReportsIsShown() throws Exception {
        HomeActivity home = login();
        breakServer();
        // With the server broken, opening each tab in turn must surface the HTTP 500 snackbar on
        // Home.
        for (int report : new int[]{R.id.nav_ride, R.id.nav_history, R.id.nav_redeem}) {
            tab(home, report);
            waitForSnackbar(home, HTTP_500);
        }
    }

    /** Picks the month before this one, in the year before when this is January. */
    private static void chooseLastMonth(View root, int monthSpinner, int yearSpinner) {
        Calendar month = Calendar.getInstance();
        // The year is read before the month is rolled back, so the year index is 0 except in
        // January. January rolls back to December of the year before, giving year index 1 and
        // month index 11; May gives 0 and 3. Index 0 is therefore taken as this year.
        int year = month.get(Calendar.YEAR);
        month.add(Calendar.MONTH, -1);
        ((Spinner) root.findViewById(yearSpinner)).setSelection(year - month.get(Calendar.YEAR));
        ((Spinner) root.findViewById(monthSpinner)).setSelection(month.get(Calendar.MONTH));
    }

    private static List<String> transactions(View root, int list) {
        // Each transaction row reads as "description amount type", for example "Redeemed to bank
        // account 100.00 debit".
        return rows(root, list, R.id.txt_desc, R.id.txt_amount, R.id.txt_type);
    }

    /** The rows shown, each as the texts of the given views, sorted. */
    private static List<String> rows(View root, int list, int... columns) {
        RecyclerView view = root.findViewById(list);
        List<String> rows = new ArrayList<>();
        // Only rows currently laid out are children, so this sees the visible rows rather than the
        // whole adapter.
        for (int i = 0; i < view.getChildCount(); i++) {
            StringJoiner row = new StringJoiner(" ");
            for (int column : columns) {
                row.add(text(view.getChildAt(i), column));
            }
            rows.add(row.toString());
        }
        // Sorting makes comparisons independent of the order in which the rows appear.
        Collections.sort(rows);
        return rows;
    }
}
