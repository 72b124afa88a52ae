/*
 * Shows one ride to a driver and lets the driver act on it; the ride is identified by the cr_id
 * stored in the "Login" preferences. onCreate binds the views, keeps the screen on with a wake
 * lock, registers a broadcast receiver and calls getRideDetail. That request is repeated by the
 * receiver and after a successful changeRideStatus, and each reply refills the screen from the
 * first entry of the Orders reply. Clicks go through onClick, which sends status changes, opens
 * the cancel-reason screen, dials numbers, starts map navigation, or streams the pickup or drop
 * audio clip through one shared MediaPlayer. mOrders holds the last usable reply and must be
 * loaded before the map and status buttons are used.
 */
package com.bravilia.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.controller.AppController;
import com.bravilia.model.Common;
import com.bravilia.model.Orders;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The activity is the click listener for most of its own views, so a single switch in onClick
 * routes their taps by view id.
 */
public class RideDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_rideid, txt_ridetitle, txt_ridedesc, txt_cancel, txt_status, txt_ridestatus, txt_accept, txt_totalfare,txt_pickaddr,txt_delveraddr,txt_commodity;
    private LinearLayout layoutridestatus, layoutstatus,layoutcomodity,layout_show_amount_info,layout_payment;
    private RelativeLayout rl_done;
    private Button btnviewmap,btnviewmap1,btndate,btntime;
    private AppController controller;
    private Toolbar toolbar;
    /**
     * Last reply whose ride was not in the admin_request state; onClick reads its coordinates and
     * its last driver button's call_status.
     */
    private Orders mOrders;
    private API apiService;
    /**
     * crid is read once in onCreate, default "0", and goes into every request and to the
     * cancel-reason screen. The two audio addresses are set only when the reply carries a
     * non-empty clip address.
     */
    private String crid,str_pickup_audio,str_drop_audio;
    private SharedPreferences pref;
    /**
     * Request code for both CALL_PHONE requests; onRequestPermissionsResult handles every code the
     * same way.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 100;
    private TextView pickup_name,pickup_mobile,delivery_mobile,delivery_name;
    ImageView img_pickup_call,img_delivery_call;
    ImageView image_pickup,image_drop;
    /**
     * One player shared by both audio rows; each new play replaces it, and onDestroy releases the
     * current one.
     */
    MediaPlayer mediaPlayer;
    LinearLayout layout_pickup,layout_drop,layout_call;
    PowerManager pm;
    /**
     * Screen-dim wake lock held while the screen is shown, taken in onCreate and onResume and let
     * go in onPause.
     */
    PowerManager.WakeLock wl;
    /**
     * Buffering dialog shared by both audio rows; the prepared listener or the error listener
     * dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Customer care number, set only when the reply has a non-empty one; used by layout_call and
     * after a permission grant.
     */
    String str_number;
    /**
     * Set to "1" in onResume and back to "0" in onPause.
     */
    String str_app_status = "0";
    private TextView tv_weight,tv_basic,tv_commission,tv_vehicle,tv_payment_mode,tv_done;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ridedetail);

        // These preferences supply the mobile number, a_code and cr_id that are sent with every
        // request.
        pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        controller = (AppController) getApplicationContext();
        apiService = RestClass.getClient().create(API.class);

        /*Set Toolbar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ride Detail");
        // Must run after setTitle, because the title view is found by matching its text.
        centerToolbarTitle(toolbar);

        pm = (PowerManager) getSystemService(POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // acquired here and again in onResume; a single release in onPause must free it
        wl.setReferenceCounted(false);
        wl.acquire();

        // Read here only, so a cr_id stored later does not change the ride this screen shows.
        crid = pref.getString("cr_id", "0");

        // A player exists from the start, so the first tap on an audio row can ask isPlaying
        // before any clip has been loaded.
        mediaPlayer = new MediaPlayer();

        btndate = (Button) findViewById(R.id.btndate);
        btntime = (Button) findViewById(R.id.btntime);

        // getRideDetail makes this row visible once a customer care number arrives.
        layout_call = (LinearLayout) findViewById(R.id.img_call);

        btnviewmap = (Button) findViewById(R.id.txt_viewmap);
        btnviewmap.setOnClickListener(this);

        btnviewmap1 = (Button) findViewById(R.id.txt_viewmap1);
        btnviewmap1.setOnClickListener(this);


        txt_pickaddr = (TextView) findViewById(R.id.txt_pickaddr);

        pickup_mobile = (TextView) findViewById(R.id.pickup_mobile);
        pickup_mobile.setOnClickListener(this);

        pickup_name = (TextView) findViewById(R.id.pickup_name);
        txt_delveraddr=(TextView)findViewById(R.id.txt_delveraddr);

        delivery_mobile= (TextView) findViewById(R.id.delivery_mobile);
        delivery_mobile.setOnClickListener(this);

        txt_commodity= (TextView) findViewById(R.id.txt_commodity);
        delivery_name = (TextView) findViewById(R.id.delivery_name);
        txt_totalfare = (TextView) findViewById(R.id.txt_totalfare);



        image_pickup = (ImageView) findViewById(R.id.img_pickup);
        image_drop = (ImageView) findViewById(R.id.img_drop);

        txt_ridetitle = (TextView) findViewById(R.id.txt_ridetitle);
        txt_ridedesc = (TextView) findViewById(R.id.txt_ridedesc);
        txt_accept = (TextView) findViewById(R.id.txt_accept);
        txt_rideid = (TextView) findViewById(R.id.txt_rideid);
        txt_accept.setOnClickListener(this);

        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);

        txt_ridestatus = (TextView) findViewById(R.id.txt_ridestatus);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status.setOnClickListener(this);

        layout_pickup = (LinearLayout) findViewById(R.id.ll_pickup);
        layout_pickup.setOnClickListener(this);

        layout_drop = (LinearLayout) findViewById(R.id.ll_drop);
        layout_drop.setOnClickListener(this);

        layoutridestatus = (LinearLayout) findViewById(R.id.layoutridestatus);
        layoutstatus = (LinearLayout) findViewById(R.id.layoutstatus);
        layoutcomodity=(LinearLayout)findViewById(R.id.ll_comodity);
        layout_show_amount_info=(LinearLayout)findViewById(R.id.ll_show_amount);
        layout_payment=(LinearLayout)findViewById(R.id.ll_payment);

        tv_weight=(TextView)findViewById(R.id.txt_weight);
        tv_basic=(TextView)findViewById(R.id.txt_basic);
        tv_commission=(TextView)findViewById(R.id.txt_commission);
        tv_vehicle=(TextView)findViewById(R.id.txt_vehicle);
        tv_payment_mode=(TextView)findViewById(R.id.txt_payment_mode);

        img_pickup_call=(ImageView)findViewById(R.id.img_user_call);
        img_pickup_call.setOnClickListener(this);
        img_delivery_call=(ImageView)findViewById(R.id.img_user_call1);
        img_delivery_call.setOnClickListener(this);

        rl_done=(RelativeLayout) findViewById(R.id.layoutstatusdone);
        tv_done=(TextView) findViewById(R.id.txt_done);
        // Returns to HomeActivity in a fresh task; NEW_TASK with CLEAR_TASK removes the existing
        // activities, so Back cannot come back here.
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RideDetailActivity.this,HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        // register BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        // Each broadcast with this action reloads the ride through receiver. It stays registered
        // until onDestroy unregisters it.
        intentFilter.addAction("com.heraferee.generatenotification");
        registerReceiver(receiver, intentFilter);

        // First load; until its reply arrives, mOrders is null and the screen shows only the
        // layout's defaults.
        getRideDetail();

        layout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+str_number));
                // ACTION_DIAL only opens the dialer with the number filled in, so it starts
                // whether or not the request runs. The request is made only when CALL_PHONE is not
                // granted and no rationale is due.
                if (ActivityCompat.checkSelfPermission(RideDetailActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(RideDetailActivity.this, android.Manifest.permission.CALL_PHONE))
                    ActivityCompat.requestPermissions(RideDetailActivity.this,new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also stops audio that is
        // playing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the new ride status with the stored credentials and crid. On success, "cancel" or
     * "reject" leaves the screen, and any other status reloads the ride. "completed" also swaps
     * the status bar for the done panel. Example: "completed" reloads the ride and shows rl_done.
     * A refusal from the server shows its message; a network failure only hides the progress.
     */
    public void changeRideStatus(final String status) {
        final JSONObject jObjBody = new JSONObject();
        try {
            jObjBody.put("mobile_number", pref.getString("mobile", ""));
            jObjBody.put("a_code", pref.getString("a_code", ""));
            jObjBody.put("ride_status", status);
            jObjBody.put("cr_id", crid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callback paths turn the progress off again before doing anything else.
        showProgress(true);
        Call<Common> call = apiService.changeRideStatus(jObjBody.toString());
        call.enqueue(new Callback<Common>() {
            @Override
            public void onResponse(Call<Common> call, Response<Common> response) {
                showProgress(false);
                // An HTTP error status has no body; its status line is shown instead.
                if (response.body() == null) {
                    Snackbar.make(findViewById(android.R.id.content), new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status) {
                    // The status string the caller passed in is compared, not anything from the
                    // reply.
                    if (status.equals("cancel") || status.equals("reject")) {
                        onBackPressed();
                    } else {
                        getRideDetail();
                    }
                    // Runs after getRideDetail has been started, whose reply arrives later and
                    // sets the bars' visibility again.
                    if(status.equals("completed")){
                        layoutstatus.setVisibility(View.GONE);
                        rl_done.setVisibility(View.VISIBLE);
                    }

                } else {
                    Snackbar.make(findViewById(android.R.id.content), response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                // A network failure is not reported; the screen keeps its current content.
                showProgress(false);
            }
        });
    }

    /**
     * Hands the "reject" or "cancel" choice and crid to CancelRideReasonActivity. This screen is
     * not finished, so it stays under the reason screen.
     */
    public void RideReject(String status) {
        Intent intent = new Intent(RideDetailActivity.this, CancelRideReasonActivity.class);
        intent.putExtra("Status", status);
        intent.putExtra("ID",crid);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int[] grantResults){
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
            try {
                // Building the URI
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:"+str_number);
                callIntent.setData(uri);
                startActivity(callIntent);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        // Only an interrupted request, which answers with no results, is asked again; a refusal stands.
        else if (grantResults.length == 0) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }

    }
    /**
     * Finds the toolbar's title TextView by its text, sets its colour, widens it to the full
     * toolbar width and adds a right margin of 120 and a bottom margin of 5 pixels. If no view
     * carries the title text, nothing changes. How the text sits inside the widened view depends
     * on its own gravity, which is not set here.
     */
    public void centerToolbarTitle(@NonNull final Toolbar toolbar) {
        final CharSequence title = toolbar.getTitle();
        final ArrayList<View> outViews = new ArrayList<>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            final TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setTextColor(Color.parseColor("#de000000"));
            final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();

            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 120, 5);

            toolbar.requestLayout();
        }
    }
    /**
     * Fetches the ride for crid and fills the screen from the first entry of the reply's fair
     * list. A reply in the admin_request state only shows a blocking dialog that goes home. A
     * refused reply is handled by its code or message: code 20 logs the driver out, "Customer Ride
     * not found." goes home, and anything else shows a snackbar. The receiver and changeRideStatus
     * call this again, so each field below must be safe to set more than once.
     */
    public void getRideDetail() {
        JSONObject jObjBody = new JSONObject();
        try {
            jObjBody.put("mobile_number", pref.getString("mobile", ""));
            jObjBody.put("a_code", pref.getString("a_code", ""));
            jObjBody.put("cr_id", crid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(true);
        Call<Orders> call = apiService.getRideDetail(jObjBody.toString());
        call.enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, final Response<Orders> response) {
                showProgress(false);
                if (response.body() == null) {
                    Snackbar.make(findViewById(android.R.id.content), new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status) {
                    // In this case mOrders keeps its earlier value and no field on screen is
                    // updated.
                    if (response.body().fair.get(0).fareride.ride_status.equals("admin_request")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RideDetailActivity.this);
                        builder.setTitle("Alert!");
                        builder.setMessage("Please wait for customer payment.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(RideDetailActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {

                        // Stored before any field is filled, so onClick sees this reply even if a
                        // later step here throws.
                        mOrders = response.body();
                        // Chooses which action bar shows. No buttons hides both bars. A first
                        // button named "ACCEPT" shows the accept/cancel row. Otherwise the status
                        // bar shows the last button. Example: with buttons [A, B], B's text and
                        // name are shown. The single-button branch gives the same result as the
                        // last-button path.
                        if (response.body().fair.get(0).driverbutton.size() != 0) {
                            if (response.body().fair.get(0).driverbutton.get(0).name.equals("ACCEPT")) {
                                layoutridestatus.setVisibility(View.VISIBLE);
                                layoutstatus.setVisibility(View.GONE);
                            } else {
                                layoutridestatus.setVisibility(View.GONE);
                                layoutstatus.setVisibility(View.VISIBLE);
                                if (response.body().fair.get(0).driverbutton.size() == 1) {
                                    txt_ridestatus.setText(response.body().fair.get(0).driverbutton.get(0).text);
                                    txt_status.setText(response.body().fair.get(0).driverbutton.get(0).name);
                                } else {
                                    txt_ridestatus.setText(response.body().fair.get(0).driverbutton.get(response.body().fair.get(0).driverbutton.size() - 1).text);
                                    txt_status.setText(response.body().fair.get(0).driverbutton.get(response.body().fair.get(0).driverbutton.size() - 1).name);
                                }
                            }
                        }else{
                            layoutridestatus.setVisibility(View.GONE);
                            layoutstatus.setVisibility(View.GONE);
                        }
                        // ride_time must hold a date and a time separated by one space; index 0
                        // goes to getDate and index 1 to getTime.
                        String [] ride_time = response.body().fair.get(0).fareride.ride_time.split(" ");
                        btndate.setText(getDate(ride_time[0]));
                        btntime.setText(getTime(ride_time[1]));

                        txt_pickaddr.setText(response.body().fair.get(0).fareride.ride_from);

                        if(!response.body().fair.get(0).customer_care_number.equals("")){
                            str_number = response.body().fair.get(0).customer_care_number;
                            layout_call.setVisibility(View.VISIBLE);
                        }

                        // Names, numbers and call icons appear only when paymentstatus is "1";
                        // otherwise these views keep what the layout or an earlier reply gave
                        // them.
                        if(response.body().fair.get(0).fareride.paymentstatus.equals("1")){
                            pickup_mobile.setText(response.body().fair.get(0).fareride.ride_fromNumber);
                            pickup_name.setText(response.body().fair.get(0).fareride.ride_fromUName);
                            img_pickup_call.setVisibility(View.VISIBLE);
                        }

                        txt_delveraddr.setText(response.body().fair.get(0).fareride.ride_to);

                        if(response.body().fair.get(0).fareride.paymentstatus.equals("1")) {
                            delivery_mobile.setText(response.body().fair.get(0).fareride.ride_toNumber);
                            delivery_name.setText(response.body().fair.get(0).fareride.ride_toUName);
                            img_delivery_call.setVisibility(View.VISIBLE);
                        }
                        // An empty commodity type hides its row; the row is never shown again by a
                        // later reply.
                        if(!response.body().fair.get(0).fareride.commodity_type.equals("")){
                            txt_commodity.setText(response.body().fair.get(0).fareride.commodity_type);
                        }else{
                            layoutcomodity.setVisibility(View.GONE);
                        }

                        // The two audio rows are only ever made visible here, so a later reply
                        // without a clip does not hide them again.
                        if(!response.body().fair.get(0).fareride.pickup_audio.equals("")){
                            str_pickup_audio = response.body().fair.get(0).fareride.pickup_audio;
                            layout_pickup.setVisibility(View.VISIBLE);
                        }

                        if(!response.body().fair.get(0).fareride.drop_audio.equals("")){
                            str_drop_audio = response.body().fair.get(0).fareride.drop_audio;
                            layout_drop.setVisibility(View.VISIBLE);
                        }

                        if(!response.body().fair.get(0).fareride.payment_type.equals("")){
                            // replace swaps every underscore, so "a_b_c" is shown as "a b c"; the
                            // contains check only decides between the two setText calls.
                            if(response.body().fair.get(0).fareride.payment_type.contains("_")){
                                tv_payment_mode.setText(response.body().fair.get(0).fareride.payment_type.replace("_"," "));
                            }else{
                                tv_payment_mode.setText(response.body().fair.get(0).fareride.payment_type);
                            }

                        }else{
                            layout_payment.setVisibility(View.GONE);
                        }

                        // Weight and unit are joined with one space, for example "12" and "kg"
                        // give "12 kg".
                        tv_weight.setText(response.body().fair.get(0).fareride.ride_weight+" "+response.body().fair.get(0).fareride.weight_unit);
                        tv_vehicle.setText(response.body().fair.get(0).fareride.type_of_vehicle);

                        // "0" hides the whole amounts panel. Any other value fills total fare,
                        // driver charge and commission, each prefixed with the R.string.rs text.
                        if(response.body().fair.get(0).show_amount_info.equals("0")){
                            layout_show_amount_info.setVisibility(View.GONE);
                        }else{
                            txt_totalfare.setText(getResources().getString(R.string.rs)+response.body().fair.get(0).fareride.total_fare);
                            tv_basic.setText(getResources().getString(R.string.rs)+response.body().fair.get(0).fareride.driver_charge);
                            tv_commission.setText(getResources().getString(R.string.rs)+response.body().fair.get(0).fareride.admin_commition);
                        }

                        txt_rideid.setText("ID : " + response.body().fair.get(0).fareride.crid);
                        // Title and description come from the last entry of ridestatus, which must
                        // not be empty.
                        txt_ridetitle.setText(response.body().fair.get(0).ridestatus.get(response.body().fair.get(0).ridestatus.size() - 1).dvr_status_title);
                        txt_ridedesc.setText(response.body().fair.get(0).ridestatus.get(response.body().fair.get(0).ridestatus.size() - 1).dvr_status_text);
                        // onClick reads this label later to choose between sending "reject" and
                        // "cancel" to the reason screen.
                        if(response.body().fair.get(0).fareride.ride_status.equals("assigning")){
                            txt_cancel.setText("REJECT");
                        }else{
                            txt_cancel.setText("CANCEL");
                        }
                    }
                } else if(response.body().code == 20){
                    AlertDialog.Builder builder = new AlertDialog.Builder(RideDetailActivity.this);
                    builder.setTitle("Alert!");
                    builder.setMessage(response.body().message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("isLogin", "0");
                            editor.apply();

                            Intent intent = new Intent(RideDetailActivity.this, LoginOptionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (response.body().message.equals("Customer Ride not found.")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RideDetailActivity.this);
                    builder.setTitle("Alert!");
                    builder.setMessage(response.body().message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(RideDetailActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                showProgress(false);
            }
        });
    }
    /**
     * Reverses the three dash-separated parts, so "yyyy-MM-dd" becomes "dd-MM-yyyy"; the input
     * needs at least three parts.
     */
    public String getDate(String s){
        String [] ss = s.split("-");
        return ss[2]+"-"+ss[1]+"-"+ss[0];
    }

    /**
     * Turns 24-hour "HH:mm:ss" into 12-hour "hh:mm a". Example: "14:05:00" becomes "02:05" with
     * the afternoon marker of the default locale. Input that cannot be parsed is logged and gives
     * null.
     */
    public String getTime(String in){
        String out = null;

        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");

        try {
            out = outFormat.format(inFormat.parse(in));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_viewmap :
                // Navigation to the pickup coordinates with the google.navigation scheme;
                // setPackage limits the intent to the maps app named there.
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+mOrders.fair.get(0).fareride.ride_fromLat+","+mOrders.fair.get(0).fareride.ride_fromLong);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
            case R.id.txt_accept :
                // Accepting sends "assign"; the reply reloads the ride, which shows the new button
                // bar.
                changeRideStatus("assign");
                break;
            case R.id.txt_cancel :
                // Only "Yes" acts, and it opens the reason screen rather than changing the status
                // here. The REJECT or CANCEL label set by getRideDetail picks the status passed
                // on.
                AlertDialog.Builder builder = new AlertDialog.Builder(RideDetailActivity.this);
                builder.setTitle("Alert!");
                builder.setMessage("Are you sure you want to cancel ride?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if(txt_cancel.getText().toString().trim().equals("REJECT")){
                            RideReject("reject");
                        }else {
                            RideReject("cancel");
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.txt_status :
                // A status button labelled "CANCEL" (any case) opens the same confirmation as
                // txt_cancel. Any other label sends the call_status of the driver button it shows,
                // the last one, so mOrders must already be loaded.
                if(txt_status.getText().toString().trim().equalsIgnoreCase("CANCEL")){
                    AlertDialog.Builder builderr = new AlertDialog.Builder(RideDetailActivity.this);
                    builderr.setTitle("Alert!");
                    builderr.setMessage("Are you sure you want to cancel ride?");
                    builderr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if(txt_cancel.getText().toString().trim().equals("REJECT")){
                                RideReject("reject");
                            }else {
                                RideReject("cancel");
                            }
                        }
                    });
                    builderr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertl = builderr.create();
                    alertl.show();
                }else{
                    changeRideStatus(mOrders.fair.get(0).driverbutton.get(mOrders.fair.get(0).driverbutton.size() - 1).call_status);
                }

                break;
            case R.id.img_user_call :
                // Dials the text currently shown, which getRideDetail fills at the same time as it
                // makes this icon visible.
                String ssCall1 = pickup_mobile.getText().toString().trim();

                Intent call1 = new Intent(Intent.ACTION_DIAL);
                call1.setData(Uri.parse("tel:" + ssCall1));
                startActivity(call1);
                break;
            case R.id.img_user_call1 :
                String ssCall = delivery_mobile.getText().toString().trim();

                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:" + ssCall));
                startActivity(call);
                break;
            case R.id.txt_viewmap1 :
                // Directions URL that lists the drop coordinates first and the pickup coordinates
                // second, opened in the same maps app.
                Uri gmmIntentUri1 = Uri.parse("https://www.google.com/maps/dir/"+mOrders.fair.get(0).fareride.ride_toLat+","+mOrders.fair.get(0).fareride.ride_toLong+"/"+mOrders.fair.get(0).fareride.ride_fromLat+","+mOrders.fair.get(0).fareride.ride_fromLong+"/");
                Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, gmmIntentUri1);
                mapIntent1.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent1);
                break;
            // Each tap toggles. When nothing plays, a new player buffers and plays the drop clip.
            // When something plays, it is stopped. The pickup row is disabled while this clip
            // plays, so the two rows never switch players mid-play.
            case R.id.ll_drop:
                try {
                    if(!mediaPlayer.isPlaying()) {

                        progressDialog = new ProgressDialog(RideDetailActivity.this);
                        progressDialog.setMessage("Buffering...");
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();

                        // The previous clip's player is released before it is replaced.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = new MediaPlayer();
                        Uri myUri = Uri.parse(str_drop_audio);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(RideDetailActivity.this, myUri);

                        // The clip is prepared off the main thread. The error, prepared and
                        // completion listeners set here are called back on the main thread later.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnErrorListener(bufferingFailed);


                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {

                                // Runs once buffering ends: shows the stop icon, starts playback,
                                // disables the other row and closes the buffering dialog.
                                image_drop.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                                mediaPlayer.start();
                                layout_pickup.setEnabled(false);

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                layout_pickup.setEnabled(true);
                                // A finished clip is stopped, so the next tap sees isPlaying false
                                // and builds a new player.
                                mp.stop();
                                image_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                            }
                        });

                    }else{
                        // Stopping keeps the player object; the next play releases it, or
                        // onDestroy does.
                        layout_pickup.setEnabled(true);
                        mediaPlayer.stop();
                        image_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            // Same toggle as the drop row, with the pickup clip and the roles of the two rows
            // swapped.
            case R.id.ll_pickup:

                try {
                    if(!mediaPlayer.isPlaying()) {

                        progressDialog = new ProgressDialog(RideDetailActivity.this);
                        progressDialog.setMessage("Buffering...");
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();

                        // The previous clip's player is released before it is replaced.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = new MediaPlayer();
                        Uri myUri = Uri.parse(str_pickup_audio);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(RideDetailActivity.this, myUri);

                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnErrorListener(bufferingFailed);


                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {

                                image_pickup.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                                mediaPlayer.start();
                                layout_drop.setEnabled(false);

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                layout_drop.setEnabled(true);
                                mp.stop();
                                image_pickup.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                            }
                        });

                    }else{
                        layout_drop.setEnabled(true);
                        mediaPlayer.stop();
                        image_pickup.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Because the lock is not reference counted, this one release frees it however many times
        // it was acquired.
        wl.release();
        str_app_status = "0";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Taken again on each resume, so the screen stays on whenever this screen is in front.
        wl.acquire();
        str_app_status = "1";
    }
    /** A clip that cannot be streamed ends the buffering dialog; the row stays ready for another tap. */
    private final MediaPlayer.OnErrorListener bufferingFailed = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Returning true marks the error as handled, so the player does not go on to call its
            // completion listener.
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the player released here is whichever one the
        // last audio tap created.
        unregisterReceiver(receiver);
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Any matching broadcast triggers a full reload; the intent's contents are not read.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRideDetail();
        }
    };

    @Override
    public void onBackPressed() {
        // Playback is stopped after the back navigation starts; the player itself is released
        // later in onDestroy.
        super.onBackPressed();
        if(mediaPlayer!= null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
