/*
 * Checks the driver's profile tab and the actions reachable from its overflow menu. It covers the
 * loaded driver details, the policy page, the dialer, mail and store intents, switching the
 * language, and logging out while on duty. The private helpers open the popup menu by locating its
 * ListView among the window roots and then click an item by its text. The same item picker also
 * serves the language list inside an AlertDialog. Each menu action is verified from the next
 * activity or intent the app starts, or from the latest dialog.
 */
package com.bravilia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.PrivacyPolicy;
import com.bravilia.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * The language test changes the JVM's default locale, which outlives the test; resetting it to
     * US after each test keeps the English strings that later tests expect.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void profileShowsTheDriverLoadedOnHome() {
        // The tab shows the driver record fetched when Home loaded; the balance is shown with two
        // decimals.
        View profile = tab(login(), R.id.nav_profile);
        assertEquals("Ramesh Patel", text(profile, R.id.txt_username));
        assertEquals("GJ 01 AB 4321", text(profile, R.id.txt_number));
        assertEquals("Tempo", text(profile, R.id.txt_type));
        assertEquals("9876543210", text(profile, R.id.txt_mosnumber));
        assertEquals("GJ01 20150012345", text(profile, R.id.txt_driving));
        assertEquals("380.00", text(profile, R.id.txt_balance));
    }

    @Test
    public void menuOpensPolicyDialerMailAndStore() {
        View profile = tab(login(), R.id.nav_profile);
        menu(profile, "Privacy policy");
        // The policy opens in its own screen whose WebView must have loaded the policy URL.
        WebView page = next(PrivacyPolicy.class).findViewById(R.id.webview);
        assertEquals("https://example.com/privacy-policy", shadowOf(page).getLastLoadedUrl());

        menu(profile, "Call us");
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18002701234", dial.getDataString());

        menu(profile, "Email us");
        // The mail intent arrives wrapped in a chooser, so the SENDTO intent and its mailto
        // address are read from EXTRA_INTENT.
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());

        // "Rate us" first asks for confirmation; only the positive button opens the store page for
        // the app's own package id.
        menu(profile, "Rate us");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bravilia", store.getDataString());
    }

    @Test
    public void chosenLanguageRestartsTheAppAndHomeShowsItsAddresses() {
        menu(tab(login(), R.id.nav_profile), "Language");
        // Choosing a language restarts the app through Splash into Home. The pickup address is
        // awaited rather than asserted, because it arrives asynchronously in the chosen language.
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "हिंदी");
        next(SplashActivity.class);
        HomeActivity home = next(HomeActivity.class);
        waitFor(() -> text(home, R.id.txt_pickupaddr).equals("दुकान 12, रिलीफ रोड, अहमदाबाद"));
    }

    @Test
    public void logoutEndsTheSessionOffDuty() {
        // Going on duty makes the app report a location; the wait ensures that has reached the
        // server and the progress dialog is gone before logging out.
        HomeActivity home = login();
        ((Switch) home.findViewById(R.id.stwh_status)).setChecked(true);
        waitFor(() -> server.location() != null && !ShadowDialog.getLatestDialog().isShowing());
        menu(tab(home, R.id.nav_profile), "Logout");
        AlertDialog confirm = (AlertDialog) waitForDialog("Are you sure you want to logout?");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout must open the login options in a new task and clear the session flag.
        nextInNewTask(LoginOptionActivity.class);
        assertEquals("0", app.getSharedPreferences("Login", 0).getString("isLogin", null));

        // A fresh start must land on the login options, and logging in again must show the driver
        // off duty, so logout ended the duty as well as the session.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginOptionActivity.class);
        assertFalse(((Switch) login().findViewById(R.id.stwh_status)).isChecked());
    }

    /** Opens the profile menu and taps the item with that title in the popup's list. */
    private static void menu(View profile, String title) {
        // Idling the main looper runs whatever the click posted, so the popup's window exists
        // before the windows are scanned.
        click(profile, R.id.img_menu);
        shadowOf(Looper.getMainLooper()).idle();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        // Windows are scanned from the last added back to the first, so the most recently opened
        // window holding a ListView (the popup) is taken before older ones.
        for (int i = windows.length - 1; i >= 0; i--) {
            ListView list = list(WindowManagerGlobal.getInstance().getRootView(windows[i]));
            if (list != null) {
                pick(list, title);
                return;
            }
        }
        fail("the menu did not open");
    }

    private static void pick(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their String.valueOf text, which suits adapters of plain
            // strings such as the menu titles and language names.
            if (String.valueOf(list.getAdapter().getItem(i)).equals(item)) {
                // Fires the list's item-click listener without a row view; idling afterwards lets
                // any dialog or activity the listener starts appear before the caller checks.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no item " + item);
    }

    /**
     * Depth-first search through a view tree for the first ListView in child order; returns null
     * when the tree has none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = list(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
