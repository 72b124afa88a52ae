/*
 * Runs a driver's home screen. When the view is created, and on each broadcast with the registered
 * action, it posts the stored login credentials to the ride detail endpoint and fills the profile,
 * availability switch and first active ride from the reply; a successful reload then requests
 * pending rides to choose which panel is shown. The switch sends updateStatus with the host's
 * location. The confirm, cancel and complete buttons pass through a confirmation dialog to
 * changeRiderStatus, whose success either reloads or shows an invoice built from the ride stored
 * on the application controller. All requests share one progress dialog, and onDetach cancels the
 * three tracked calls.
 */
package com.bravilia.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.activity.HomeActivity;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.UpcomingRide;
import com.bravilia.controller.AppController;
import com.bravilia.model.Common;
import com.bravilia.model.Orders;
import com.bravilia.model.Ride;
import com.bravilia.model.User;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;
import com.mohan.location.locationtrack.pojo.LocationObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Registered as the click listener for the three ride buttons, the two address labels, the view
 * toggle and the special-ride row; onClick dispatches on the view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Application object, cast in onCreate. It holds the ride reply that showInvoice and
     * updateStatus read back and the customer care contacts that getPendingRide writes.
     */
    private AppController controller;
    private User mUser;
    /**
     * Retrofit service built once in onCreate; every request made here passes its JSON body as a
     * string.
     */
    private API apiService;
    /**
     * One progress dialog is shared by all four requests. Each request shows it before enqueuing
     * and dismisses it in both callbacks, so when calls overlap, the first to finish hides it for
     * all.
     */
    private ProgressDialog dialog;
    private CircleImageView img_user;
    private TextView txt_drivername, txt_vhltype, txt_vhlno, txt_mobile, txt_drvrstatus, txt_status, txt_view;
    private TextView txt_confirm, txt_cancle, txt_completed, txt_pickupaddr, txt_sourceaddr, txt_deliveryaddr, txt_destaddr, txt_basic, txt_commision, txt_total,txt_rideid;
    private Switch stwh_status;
    private RelativeLayout mainlayout;
    private LinearLayout addresslayout, pricelayout, bottomlayout, layout_base, layout_commision, layout_total,txt_specialride;
    private RelativeLayout rideview;
    /**
     * The "Login" preferences supply the mobile number and a_code sent with every request, and
     * hold the isLogin flag that the forced logout clears.
     */
    private SharedPreferences pref;
    private DisplayImageOptions displayImageOptions;
    private TextView txt_timestamp;
    /**
     * Display name of the default locale's language, read in onCreateView and compared in
     * rideDetail to choose the address language.
     */
    private String lang;
    /**
     * Each of the three call fields holds only the latest call of its kind so onDetach can cancel
     * it; a newer call replaces the reference to an older one still in flight.
     */
    private Call<Ride> getride;
    private Call<Common> updatedriver;
    private Call<Common> riderstatus;
    private ImageView img_line;
    private LinearLayout layout_status;
    /**
     * Id of the first active ride from a rideDetail reply, sent as a_id by changeRiderStatus. It
     * is null until a reply carries an active ride, and a reply without one leaves it unchanged.
     */
    private String rideid;

    /**
     * Any broadcast with the action registered in onCreate reloads the screen through rideDetail,
     * including its progress dialog and the follow-on pending-ride request; the intent's extras
     * are not read.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rideDetail();

        }
    };

    /**
     * Empty public constructor, which the framework needs in order to re-create the fragment.
     */
    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application class to be AppController.
        controller = (AppController) getActivity().getApplicationContext();
        apiService = RestClass.getClient().create(API.class);
        mUser = controller.getmUser();

        // Profile photos are cached in memory and on disk, so repeated reloads of the same photo
        // URL need not download it again.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // init the progress variables
        dialog = new ProgressDialog(getActivity());
        // Made non-cancellable below, so the back button cannot hide the spinner; only a
        // callback's dismiss removes it.
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);

        // init the shared preferences
        pref = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);

        // Only this one action is matched.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.heraferee.detail");
        // The receiver is registered on the host activity while this fragment exists; onDestroy
        // unregisters it.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so getActivity() still returns the host that the
        // receiver was registered on.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Read once per view creation, so a locale change takes effect only when the view is
        // rebuilt.
        lang = Locale.getDefault().getDisplayLanguage();

        img_user = (CircleImageView) rootView.findViewById(R.id.img_user);
        stwh_status = (Switch) rootView.findViewById(R.id.stwh_status);
        addresslayout = (LinearLayout) rootView.findViewById(R.id.addresslayout);
        pricelayout = (LinearLayout) rootView.findViewById(R.id.pricelayout);
        bottomlayout = (LinearLayout) rootView.findViewById(R.id.bottomlayout);

        txt_drivername = (TextView) rootView.findViewById(R.id.txt_drivername);
        txt_vhltype = (TextView) rootView.findViewById(R.id.txt_vhltype);
        txt_vhlno = (TextView) rootView.findViewById(R.id.txt_vhlno);
        txt_mobile = (TextView) rootView.findViewById(R.id.txt_mobile);
        txt_drvrstatus = (TextView) rootView.findViewById(R.id.txt_drvrstatus);

        txt_status = (TextView) rootView.findViewById(R.id.txt_status);
        layout_status= (LinearLayout) rootView.findViewById(R.id.ll_status);
        txt_view = (TextView) rootView.findViewById(R.id.txt_view);
        txt_confirm = (TextView) rootView.findViewById(R.id.txt_confirm);
        // The three ride action buttons route to onClick, which asks for confirmation before
        // changeRiderStatus is called.
        txt_confirm.setOnClickListener(this);
        txt_cancle = (TextView) rootView.findViewById(R.id.txt_cancle);
        txt_cancle.setOnClickListener(this);
        txt_completed = (TextView) rootView.findViewById(R.id.txt_completed);
        txt_completed.setOnClickListener(this);
        txt_pickupaddr = (TextView) rootView.findViewById(R.id.txt_pickupaddr);
        txt_sourceaddr = (TextView) rootView.findViewById(R.id.txt_sourceaddr);
        txt_deliveryaddr = (TextView) rootView.findViewById(R.id.txt_deliveryaddr);
        txt_destaddr = (TextView) rootView.findViewById(R.id.txt_destaddr);
        txt_basic = (TextView) rootView.findViewById(R.id.txt_basic);
        txt_commision = (TextView) rootView.findViewById(R.id.txt_commision);
        txt_total = (TextView) rootView.findViewById(R.id.txt_total);
        txt_rideid= (TextView) rootView.findViewById(R.id.txt_rideid);
        txt_timestamp = (TextView) rootView.findViewById(R.id.txt_timestamp);

        // Tapping this row opens UpcomingRide, as rideview and img_dest also do; the two address
        // labels below open a dialog with the full address.
        txt_specialride = (LinearLayout) rootView.findViewById(R.id.txt_specialride);
        txt_specialride.setOnClickListener(this);
        txt_sourceaddr.setOnClickListener(this);
        txt_destaddr.setOnClickListener(this);
        txt_view.setOnClickListener(this);

        layout_base = (LinearLayout) rootView.findViewById(R.id.layout_base);
        layout_commision = (LinearLayout) rootView.findViewById(R.id.layout_commision);
        layout_total = (LinearLayout) rootView.findViewById(R.id.layout_total);

        mainlayout = (RelativeLayout) rootView.findViewById(R.id.mainlayout);
        img_line = (ImageView) rootView.findViewById(R.id.img_line);

        // The "Location" preferences hold the time of the last location update as text. An empty
        // value leaves the label as the layout defines it, and setTime updates the same label
        // later.
        SharedPreferences location = getActivity().getSharedPreferences("Location", Context.MODE_PRIVATE);
        String time = location.getString("time", "");
        if (!time.equals("")) {
            txt_timestamp.setText("Last Location updated at : " + time);
        }

        rideview = (RelativeLayout) rootView.findViewById(R.id.rideview);
        rideview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This panel is made visible by getPendingRide when its reply reports pending
                // rides.
                startActivity(new Intent(getActivity(), UpcomingRide.class));
            }
        });
        // Called only after every view above has been found, because the asynchronous reply writes
        // into those fields.
        rideDetail();

        ImageView img_dest = (ImageView) rootView.findViewById(R.id.img_dest);
        img_dest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UpcomingRide.class));
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Views not listed here, such as rideview and img_dest, have their own listeners.
        switch (v.getId()) {
            case R.id.txt_view:
                // Reveals the price and address blocks and hides the toggle itself; nothing in
                // this class makes the toggle visible again.
                txt_view.setVisibility(View.GONE);
                pricelayout.setVisibility(View.VISIBLE);
                addresslayout.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_sourceaddr:
                // The dialog shows the full text of the address label, which rideDetail filled in
                // the chosen language.
                showDialog(getString(R.string.pickup), txt_pickupaddr.getText().toString());
                break;
            case R.id.txt_destaddr:
                showDialog(getString(R.string.delivery), txt_deliveryaddr.getText().toString());
                break;
            case R.id.txt_confirm:
                // The second argument is a key that showAlert maps to a ride status; it is not
                // shown to the user.
                showAlert(getActivity().getResources().getString(R.string.rideconfirm), "Confirm");
                break;
            case R.id.txt_cancle:
                showAlert(getActivity().getResources().getString(R.string.ridecancel), "Cancel");
                break;
            case R.id.txt_completed:
                showAlert(getActivity().getResources().getString(R.string.ridecomplete), "Complete");
                break;
            case R.id.txt_specialride:
                Intent upcomingride=new Intent(getActivity(),UpcomingRide.class);
                startActivity(upcomingride);
                break;
        }
    }

    /**
     * Posts the mobile number, a_code and push token and renders the reply. An HTTP error shows
     * its status line. A reply with status true and maintenance off fills the screen and then
     * calls getPendingRide, while maintenance on shows a dialog whose button exits the app. A
     * status false reply with code 20 forces a logout; any other code shows the server message. A
     * network failure only hides the spinner.
     */
    public void rideDetail() {
        dialog.show();

        final JSONObject object = new JSONObject();
        try {
            // The push token comes from the "FCM" preferences. When none is stored, the null value
            // makes JSONObject.put remove the key, so PushTokan is left out of the body.
            SharedPreferences fcm = getActivity().getSharedPreferences("FCM", Context.MODE_PRIVATE);
            object.put("mobile_number", pref.getString("mobile", ""));
            object.put("a_code", pref.getString("a_code", ""));
            object.put("PushTokan", fcm.getString("token", null));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        getride = apiService.rideDetail(object.toString());
        getride.enqueue(new Callback<Ride>() {
            @Override
            public void onResponse(Call<Ride> call, Response<Ride> response) {
                dialog.dismiss();
                // An HTTP error status has no body; its status line is shown instead.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status) {
                    if (!response.body().maintenance) {
                        // UpdateCheck
                        try {
                            // The installed versionName and the server's appVersion are compared
                            // as plain strings, so any difference raises the update alert; for
                            // example, "1.2" against "1.2.0" does. The screen still fills in
                            // behind the alert.
                            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                            if (!response.body().appVersion.equals(version)) {
                                updateAlert();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Stored before the views are filled; showInvoice and updateStatus later
                        // read this same object from the controller.
                        controller.setmRide(response.body());

                        ImageLoader.getInstance().displayImage(response.body().profile_photo, img_user, displayImageOptions);
                        // Shows the first and middle names joined by one space.
                        txt_drivername.setText(response.body().first_name + " " + response.body().middle_name);
                        txt_vhltype.setText(response.body().type_of_vehicle);
                        txt_vhlno.setText(response.body().vehicle_number);
                        txt_mobile.setText(response.body().mobile_number);
                        // This raw server text is replaced just below by a localized active or
                        // inactive label.
                        txt_drvrstatus.setText(response.body().user_status);

                        // A listener left from an earlier load is removed first, so setting the
                        // switch from the server state does not send an update back.
                        stwh_status.setOnCheckedChangeListener(null);
                        // Only the exact string "active" counts as active; any other user_status,
                        // including a different letter case, is shown as inactive.
                        if (response.body().user_status.equals("active")) {
                            stwh_status.setChecked(true);
                            txt_status.setText(getActivity().getResources().getString(R.string.activeorder));
                            txt_drvrstatus.setText(getActivity().getResources().getString(R.string.active));
                            txt_drvrstatus.setBackgroundResource(R.drawable.rectangleactv);
                            layout_status.setBackgroundResource(R.drawable.statusbg1);
                            img_line.setImageResource(R.drawable.lineactv);
                        } else {
                            stwh_status.setChecked(false);
                            txt_status.setText(getActivity().getResources().getString(R.string.inactiveorder));
                            txt_drvrstatus.setText(getActivity().getResources().getString(R.string.inactive));
                            txt_drvrstatus.setBackgroundResource(R.drawable.rectangleinactv);
                            layout_status.setBackgroundResource(R.drawable.statusbg);
                            img_line.setImageResource(R.drawable.lineinactv);
                        }

                        // This listener handles a single change: it updates the labels, sends
                        // updateStatus and removes itself. Further toggles are not sent until
                        // updateStatus's reply installs a new listener. Because the listener is
                        // gone by then, updateStatus can set the switch back without firing it.
                        stwh_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    img_line.setImageResource(R.drawable.lineactv);
                                    txt_status.setText(getActivity().getResources().getString(R.string.activeorder));
                                    txt_drvrstatus.setText(getActivity().getResources().getString(R.string.active));
                                    updateStatus("active");
                                    layout_status.setBackgroundResource(R.drawable.statusbg1);
                                    txt_drvrstatus.setBackgroundResource(R.drawable.rectangleactv);
                                } else {
                                    img_line.setImageResource(R.drawable.lineinactv);
                                    txt_status.setText(getActivity().getResources().getString(R.string.inactiveorder));
                                    txt_drvrstatus.setText(getActivity().getResources().getString(R.string.inactive));
                                    layout_status.setBackgroundResource(R.drawable.statusbg);
                                    txt_drvrstatus.setBackgroundResource(R.drawable.rectangleinactv);
                                    updateStatus("inactive");
                                }

                                stwh_status.setOnCheckedChangeListener(null);
                            }
                        });

                        // Only the first entry of activeride is used, here and in showInvoice.
                        if (response.body().activeride.size() > 0) {
                            txt_status.setText(getActivity().getResources().getString(R.string.assignorder));
                            pricelayout.setVisibility(View.VISIBLE);
                            addresslayout.setVisibility(View.VISIBLE);

                            final String from_e = response.body().activeride.get(0).pickupaddress;
                            final String to_e = response.body().activeride.get(0).dropaddress;
                            final String from_h = response.body().activeride.get(0).pickaddresshindi;
                            final String to_h = response.body().activeride.get(0).dropaddresshindi;
                            final String from_g = response.body().activeride.get(0).pickaddressguj;
                            final String to_g = response.body().activeride.get(0).dropaddressguj;

                            String from = "";
                            String to = "";
                            // The address language follows the device. A Hindi default locale, for
                            // example, yields the display name "हिन्दी" and picks the Hindi
                            // fields. Any other language leaves from and to empty, and the
                            // fallback below then uses the English addresses, as it also does when
                            // a translation is empty.
                            if (lang.equals("English")) {
                                from = from_e;
                                to = to_e;
                            } else if (lang.equals("हिन्दी")) {
                                from = from_h;
                                to = to_h;
                            } else if (lang.equals("ગુજરાતી")) {
                                from = from_g;
                                to = to_g;
                            }

                            from = (from.equals("")) ? response.body().activeride.get(0).pickupaddress : from;
                            txt_pickupaddr.setText(from);

                            to = (to.equals("")) ? response.body().activeride.get(0).dropaddress : to;
                            txt_deliveryaddr.setText(to);

                            txt_basic.setText(response.body().activeride.get(0).base);
                            txt_commision.setText(response.body().activeride.get(0).commission);
                            txt_total.setText(response.body().activeride.get(0).total);

                            // Kept for changeRiderStatus; the label shows it to the driver as a
                            // token.
                            rideid=response.body().activeride.get(0).id;
                            txt_rideid.setText("Your Token : "+ rideid);

                            // Each flag can only make its row visible; the no-ride branch below is
                            // where the rows are hidden.
                            if (response.body().showbasefare) {
                                layout_base.setVisibility(View.VISIBLE);
                            }
                            if (response.body().showcommission) {
                                layout_commision.setVisibility(View.VISIBLE);
                            }
                            if (response.body().showtotalfare) {
                                layout_total.setVisibility(View.VISIBLE);
                            }

                            // A "request" ride offers confirm and cancel, and an "active" ride
                            // offers only complete; any other status leaves the buttons as they
                            // were.
                            if (response.body().activeride.get(0).ridestatus.equals("request")) {
                                txt_confirm.setVisibility(View.VISIBLE);
                                txt_cancle.setVisibility(View.VISIBLE);
                            } else if (response.body().activeride.get(0).ridestatus.equals("active")) {
                                txt_confirm.setVisibility(View.GONE);
                                txt_cancle.setVisibility(View.GONE);
                                txt_completed.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no active ride, the address and price blocks and the fare rows
                            // are hidden and the token label is cleared.
                            pricelayout.setVisibility(View.GONE);
                            addresslayout.setVisibility(View.GONE);
                            txt_rideid.setText("");

                            layout_base.setVisibility(View.GONE);
                            layout_commision.setVisibility(View.GONE);
                            layout_total.setVisibility(View.GONE);
                        }
                        // Reached only after a successful reply with maintenance off, whether or
                        // not a ride is active.
                        getPendingRide();
                    } else {
                        // The maintenance dialog cannot be cancelled, and its only button ends the
                        // process.
                        maintainanceAlert(response.body().maintenanceMsg);
                    }
                } else {
                    // Code 20 is the only code handled separately: its non-cancellable dialog
                    // clears isLogin and restarts at LoginOptionActivity in a cleared task. Other
                    // codes only show the message.
                    if (response.body().code == 20) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Alert!");
                        builder.setMessage(response.body().message);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("isLogin", "0");
                                // commit writes synchronously, so the flag is stored before the
                                // login screen starts.
                                editor.commit();
                                Intent logout = new Intent(getActivity(), LoginOptionActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes the existing
                                // activities, so Back does not return to this screen.
                                logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(logout);
                                getActivity().finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Ride> call, Throwable t) {
                // A network failure, or a cancel from onDetach, only hides the spinner; the views
                // keep their previous contents.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the requested availability with the current location. On success it installs a new
     * one-shot switch listener. On a refusal, an HTTP error or a network failure, it sets the
     * switch and badge back, records the opposite status on the stored ride, and then installs the
     * listener.
     */
    public void updateStatus(final String status) {
        // The host must be HomeActivity, and its location must be set before a toggle, since
        // latitude and longitude are read from it unconditionally.
        LocationObj mylocation = ((HomeActivity) getActivity()).mylocation;
        dialog.show();

        JSONObject object = new JSONObject();
        try {
            object.put("mobile_number", pref.getString("mobile", ""));
            object.put("a_code", pref.getString("a_code", ""));
            object.put("status", status);
            object.put("latitude", mylocation.getLatitude());
            object.put("longitude", mylocation.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updatedriver = apiService.driverstatus(object.toString());
        updatedriver.enqueue(new Callback<Common>() {
            @Override
            public void onResponse(Call<Common> call, Response<Common> response) {
                dialog.dismiss();
                if (response.body() == null) {
                    // An HTTP error is passed on as an HttpException, so it reaches the refusal
                    // branch through onFailure, with the status line as its message.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!response.body().status) {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                    // The stored record keeps the status the server kept.
                    controller.getmRide().user_status = status.equals("active") ? "inactive" : "active";
                    // The switch has no listener at this point, so this reverts it without sending
                    // another update; the badge below is therefore set by hand. For example, a
                    // refused request for "active" stores "inactive" and unchecks the switch.
                    if (status.equals("active"))
                        stwh_status.setChecked(false);
                    else
                        stwh_status.setChecked(true);

                    if (stwh_status.isChecked()){
                        txt_drvrstatus.setText(getActivity().getResources().getString(R.string.active));
                        txt_drvrstatus.setBackgroundResource(R.drawable.rectangleactv);
                        layout_status.setBackgroundResource(R.drawable.statusbg1);

                    }else{
                        txt_drvrstatus.setText(getActivity().getResources().getString(R.string.inactive));
                        txt_drvrstatus.setBackgroundResource(R.drawable.rectangleinactv);
                        layout_status.setBackgroundResource(R.drawable.statusbg);
                    }


                    // Reinstalled so the driver can toggle again; it behaves the same single-use
                    // way as the listener that rideDetail installs.
                    stwh_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                txt_status.setText(getActivity().getResources().getString(R.string.activeorder));
                                txt_drvrstatus.setText(getActivity().getResources().getString(R.string.active));
                                txt_drvrstatus.setBackgroundResource(R.drawable.rectangleactv);
                                updateStatus("active");
                                layout_status.setBackgroundResource(R.drawable.statusbg1);
                            } else {
                                txt_status.setText(getActivity().getResources().getString(R.string.inactiveorder));
                                txt_drvrstatus.setText(getActivity().getResources().getString(R.string.inactive));
                                txt_drvrstatus.setBackgroundResource(R.drawable.rectangleinactv);
                                updateStatus("inactive");
                                layout_status.setBackgroundResource(R.drawable.statusbg);

                            }
                            stwh_status.setOnCheckedChangeListener(null);
                        }
                    });
                } else {
                    // After an accepted change the switch already shows the new state, so only the
                    // listener needs restoring.
                    stwh_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                txt_status.setText(getActivity().getResources().getString(R.string.activeorder));
                                txt_drvrstatus.setText(getActivity().getResources().getString(R.string.active));
                                txt_drvrstatus.setBackgroundResource(R.drawable.rectangleactv);
                                updateStatus("active");
                                layout_status.setBackgroundResource(R.drawable.statusbg1);

                            } else {
                                txt_status.setText(getActivity().getResources().getString(R.string.inactiveorder));
                                txt_drvrstatus.setText(getActivity().getResources().getString(R.string.inactive));
                                txt_drvrstatus.setBackgroundResource(R.drawable.rectangleinactv);
                                updateStatus("inactive");
                                layout_status.setBackgroundResource(R.drawable.statusbg);
                            }
                            stwh_status.setOnCheckedChangeListener(null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                dialog.dismiss();
                // A request that did not go through is refused as the server refuses one: the
                // switch goes back and its listener is installed again.
                if (!call.isCanceled()) {
                    // Response.success gives a non-null body, so onResponse skips its null check
                    // and shows the throwable's message.
                    Common refused = new Common();
                    refused.message = t.getMessage();
                    onResponse(call, Response.success(refused));
                }
            }
        });
    }

    /**
     * Moves the current ride, identified by rideid, to "active", "cancel" or "completed". A
     * successful confirm leaves only the complete button; a cancel hides all three buttons and
     * reloads; a completion hides its button and opens the invoice. A refusal shows the server
     * message, an HTTP error shows its status line, and a network failure only hides the spinner.
     */
    public void changeRiderStatus(final String status) {
        dialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("mobile_number", pref.getString("mobile", ""));
            object.put("a_code", pref.getString("a_code", ""));
            object.put("status", status);
            // If no reply has yet carried an active ride, rideid is null, and put then omits a_id
            // from the body.
            object.put("a_id", rideid);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        riderstatus = apiService.changeride(object.toString());
        riderstatus.enqueue(new Callback<Common>() {
            @Override
            public void onResponse(Call<Common> call, Response<Common> response) {
                dialog.dismiss();
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status) {
                    // These three lines apply to every successful status; the checks below then
                    // override them for cancel and completed.
                    txt_confirm.setVisibility(View.GONE);
                    txt_cancle.setVisibility(View.GONE);
                    txt_completed.setVisibility(View.VISIBLE);

                    if (status.equals("cancel")) {
                        txt_confirm.setVisibility(View.GONE);
                        txt_cancle.setVisibility(View.GONE);
                        txt_completed.setVisibility(View.GONE);
                        // The reload refreshes the panel; a reply without an active ride hides the
                        // address and price blocks.
                        rideDetail();
                    }

                    if (status.equals("completed")) {
                        txt_completed.setVisibility(View.GONE);
                        // The invoice takes its addresses from the labels, so they appear in the
                        // language rideDetail chose.
                        String pickup = txt_pickupaddr.getText().toString();
                        String deli = txt_deliveryaddr.getText().toString();

                        showInvoice(pickup, deli);

                    }
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a title and an address in a centred, full-width dialog. Inside this method the local
     * dialog shadows the progress dialog field.
     */
    public void showDialog(String title, String address) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_address);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clearing FLAG_BLUR_BEHIND keeps the screen behind the dialog unblurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Applied after the attributes, so the window spans the screen width and wraps its content
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setText(title);
        TextView txt_address = (TextView) dialog.findViewById(R.id.txt_address);
        txt_address.setText(address);
        TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The title argument is a key and is not displayed; the dialog title is empty. The positive
     * button, labelled cancel1, only closes the dialog. The negative button, labelled confirm1,
     * performs the change: "Confirm" maps to "active", "Cancel" to "cancel" and "Complete" to
     * "completed", and any other key does nothing.
     */
    public void showAlert(String msg, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(msg);
        builder.setPositiveButton(getActivity().getResources().getString(R.string.cancel1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.confirm1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                    if (title.equals("Confirm"))
                        changeRiderStatus("active");
                    else if (title.equals("Cancel"))
                        changeRiderStatus("cancel");
                    else if (title.equals("Complete"))
                        changeRiderStatus("completed");

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancellable, with a single button that opens this package's store listing.
     */
    public void updateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Update Alert !");
        builder.setMessage(getActivity().getResources().getString(R.string.updatealert));
        builder.setCancelable(false);
        builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme opens the store app directly; ActivityNotFoundException means
                // no app handles it, so the web store page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancellable, so the only way out is the OK button, which dismisses the dialog and ends
     * the whole process with System.exit.
     */
    public void maintainanceAlert(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Maintenance Alert !");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        final AlertDialog alert = builder.create();
        // the button only exists once the dialog is shown
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                System.exit(0);
            }
        });
    }

    /**
     * Runs after onDestroy, which has already unregistered the broadcast receiver.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // The progress dialog is dismissed with the screen, so it does not outlive its window.
        // Cancelled calls are delivered to onFailure(), which touches no view after detach.
        dialog.dismiss();
        if (getride != null)
            getride.cancel();

        if (updatedriver != null)
            updatedriver.cancel();

        if (riderstatus != null)
            riderstatus.cancel();
    }

    /**
     * Lets the host refresh the last-location label using the same prefix as onCreateView. It
     * requires onCreateView to have run, since txt_timestamp is assigned there.
     */
    public void setTime(String time) {
        txt_timestamp.setText("Last Location updated at : " + time);
    }

    /**
     * Builds a non-cancellable invoice from the given addresses and the ride stored by rideDetail.
     * Its OK button is the only way out, and it reloads the screen through rideDetail.
     */
    public void showInvoice(String from, String to) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialoginvoice);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setText("Invoice");

        TextView txt_from = (TextView) dialog.findViewById(R.id.from_address);
        txt_from.setText(from);
        TextView txt_to = (TextView) dialog.findViewById(R.id.to_address);
        txt_to.setText(to);

        TextView txt_base = (TextView) dialog.findViewById(R.id.txt_basic);
        TextView txt_commission = (TextView) dialog.findViewById(R.id.txt_commision);
        TextView txt_total = (TextView) dialog.findViewById(R.id.txt_total);

        // Fares come from the controller's stored ride, so they match what rideDetail last showed;
        // that ride's activeride list must not be empty.
        txt_base.setText(controller.getmRide().activeride.get(0).base);
        txt_commission.setText(controller.getmRide().activeride.get(0).commission);
        txt_total.setText(controller.getmRide().activeride.get(0).total);

        LinearLayout basefare = (LinearLayout) dialog.findViewById(R.id.layout_base);
        LinearLayout commission = (LinearLayout) dialog.findViewById(R.id.layout_commision);
        LinearLayout total = (LinearLayout) dialog.findViewById(R.id.layout_total);

        // Same visibility flags as the main screen, taken from the stored ride.
        if (controller.getmRide().showbasefare) {
            basefare.setVisibility(View.VISIBLE);
        }
        if (controller.getmRide().showcommission) {
            commission.setVisibility(View.VISIBLE);
        }
        if (controller.getmRide().showtotalfare) {
            total.setVisibility(View.VISIBLE);
        }

        TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rideDetail();
            }
        });
        dialog.show();
    }
    /**
     * Requests pending rides with the login credentials. Any reply with a body stores the customer
     * care email and number on the controller. Status true shows the upcoming-ride panel in place
     * of the status panel, and false shows the status panel. Errors only show the status line or
     * hide the spinner.
     */
    public void getPendingRide(){
        JSONObject object = new JSONObject();
        try {
            object.put("mobile_number",pref.getString("mobile",""));
            object.put("a_code",pref.getString("a_code",""));
        }catch (JSONException je){
            je.printStackTrace();
        }

        // Shown again because rideDetail's callback dismissed the spinner just before calling this
        // method.
        dialog.show();
        apiService.getPendingRide(object.toString()).enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, Response<Orders> response) {
                dialog.dismiss();
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the status test, so they are updated whether or not rides are
                // pending.
                controller.setCustomer_care_email(response.body().customer_care_email);
                controller.setCustomer_care_number(response.body().customer_care_number);
                if( response.body().status){
                    rideview.setVisibility(View.VISIBLE);
                    layout_status.setVisibility(View.GONE);
                }else{
                    rideview.setVisibility(View.GONE);
                    layout_status.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
}
