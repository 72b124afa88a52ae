package com.bravilia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.PasswordLoginActivity;
import com.bravilia.activity.SplashActivity;
import com.bravilia.controller.AppController;
import com.bravilia.retrofit.RestClass;
import com.bravilia.stub.DriverServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher against the server stand-in, started for each test on a free
 * port. The app's answers arrive on the main looper, which the helpers run while they wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String MOBILE = "9876543210";
    static final String PASSWORD = "driver123";
    /** What the app shows of an answer with that HTTP status and no body. */
    static final String HTTP_500 = "HTTP 500 Internal Server Error";

    protected DriverServer server;
    private HttpServer broken;
    protected Application app;
    /** The screen next() gave last, to take through the rest of its life. */
    protected ActivityController<? extends Activity> screen;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        start(Paths.get("stubs/seed.json"));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (broken != null) {
            broken.stop(0);
            broken = null;
        }
    }

    /** From here on the server's port answers every call with HTTP 500 and no body. */
    protected void breakServer() throws IOException {
        int port = server.port();
        stopServer();
        broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
    }

    /** Restarts the stand-in on a copy of its seed as the test changes it. */
    protected void startServer(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = new JsonParser().parse(Files.readString(Paths.get("stubs/seed.json"))).getAsJsonObject();
        change.accept(seed);
        Path changed = Files.createTempFile("seed", ".json");
        Files.write(changed, seed.toString().getBytes(StandardCharsets.UTF_8));
        start(changed);
    }

    private void start(Path seed) {
        stopServer();
        server = DriverServer.start(0, seed);
        RestClass.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    protected AppController controller() {
        return (AppController) app;
    }

    /** Runs the main looper, and lets the clock go on, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the app did not get there");
    }

    /** The screen the app started last, as Android starts it; its type is checked. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        screen = started;
        return started.get();
    }

    /** Like next(), for a screen that replaces the task: Android clears the task only for a new one. */
    protected <T extends Activity> T nextInNewTask(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, shadowOf(app).peekNextStartedActivity().getFlags() & flags);
        return next(type);
    }

    protected Intent nextIntent() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the snackbars on the screen. */
    protected static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> snackbars(activity).contains(text));
    }

    /** The shown dialog with that message, once there is one. */
    protected Dialog waitForDialog(String message) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView view = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && view != null && view.getText().toString().equals(message)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** From the launcher to the password screen, with the driver's mobile number. */
    protected PasswordLoginActivity passwordScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginOptionActivity option = next(LoginOptionActivity.class);
        type(option, R.id.edt_mobile, MOBILE);
        click(option, R.id.btnsubmit);
        return next(PasswordLoginActivity.class);
    }

    /** Logs in from the launcher and waits until Home has loaded (the pending rides come last). */
    protected HomeActivity login() {
        return login(true);
    }

    protected HomeActivity login(boolean loaded) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PasswordLoginActivity password = passwordScreen();
        type(password, R.id.edt_password, PASSWORD);
        click(password, R.id.btnlogin);
        HomeActivity home = next(HomeActivity.class);
        if (loaded) {
            waitFor(() -> controller().getCustomer_care_number() != null);
        }
        return home;
    }

    /** Switches HomeActivity to a tab and gives the view of the fragment it shows. */
    protected static View tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** Taps a ride action on Home and confirms it in the dialog that asks. */
    protected void confirmOnHome(HomeActivity home, int action) {
        click(home, action);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** A call about a customer ride in the driver's session, posted to the stand-in as another client would. */
    protected String serverCall(String call, String ride, String more) throws IOException {
        String json = String.format("{\"mobile_number\":\"%s\",\"a_code\":\"%s\",\"cr_id\":\"%s\"%s}",
                MOBILE, app.getSharedPreferences("Login", 0).getString("a_code", ""), ride, more);
        HttpURLConnection http = (HttpURLConnection) new URL(RestClass.BASE_URL + call).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Starts the app again as the launcher does, for a driver who is logged in. */
    protected HomeActivity restart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(HomeActivity.class);
    }
}
