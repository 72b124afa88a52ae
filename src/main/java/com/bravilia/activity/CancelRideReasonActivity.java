/*
 * Lets the user pick a reason for cancelling a ride and sends that reason to the server. On
 * creation the screen reads the ride id and status from the launching intent, and GetReasonList
 * fetches the reasons and binds them to a ReportTypeAdapter. The submit button reads the adapter's
 * static selected index. When the chosen reason is "other" it uses the typed text instead, then
 * passes the reason to RideReject. RideReject posts the reason with the ride id and status and
 * returns to HomeActivity on success. The static selection is reset on success and on back because
 * it outlives this screen.
 */
package com.bravilia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.adapter.ReportTypeAdapter;
import com.bravilia.controller.AppController;
import com.bravilia.model.CancelReasonModel;
import com.bravilia.model.Common;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CancelRideReasonActivity extends BaseActivity {

    private AppController controller;
    private  API apiService;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    /**
     * Shared request body for GetReasonList. put replaces existing keys, so a repeated call sends
     * the same two fields rather than adding more.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * str_ride_id and str_status come from the intent extras "ID" and "Status" and are sent
     * unchanged by RideReject. They stay null if the extras are absent.
     */
    String str_reason,str_ride_id,str_status;

    RecyclerView recyclerView;
    /**
     * Replaced by the server list in GetReasonList. The submit handler indexes it with the
     * adapter's selection, so it must be the same list the adapter shows.
     */
    ArrayList<CancelReasonModel.Reason> reasonArrayList = new ArrayList<>();
    ReportTypeAdapter reportTypeAdapter;
    Button btn_submit;
    EditText et_reason;
    LinearLayout layout_other;

    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancel_ride_reason);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Reason");
        // Must run after setTitle, since it finds the title view by matching its text.
        centerToolbarTitle(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        controller = (AppController) getApplicationContext();
        apiService = RestClass.getClient().create(API.class);
        pref = getSharedPreferences("Login", MODE_PRIVATE);
        edit = pref.edit();

        Intent intent = getIntent();
        if(intent != null){
            str_ride_id = intent.getStringExtra("ID");
            str_status = intent.getStringExtra("Status");
        }

        et_reason = findViewById(R.id.edt_reason);
        btn_submit = findViewById(R.id.btnsubmit);
        layout_other = findViewById(R.id.ll_other);
        recyclerView = findViewById(R.id.rv_reason_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                str_reason = et_reason.getText().toString();

                // -1 means no reason is selected. The index is a static adapter field, so it is
                // shared across screen instances until it is reset.
                if(ReportTypeAdapter.mSelectedItem == -1){
                    Toast.makeText(CancelRideReasonActivity.this, "Please Select Cancel Reason!!!" , Toast.LENGTH_SHORT).show();
                }else{

                     // The match ignores case, so a reason listed as "Other" or "OTHER" requires
                     // typed text, and an empty box stops submission.
                     if(reasonArrayList.get(ReportTypeAdapter.mSelectedItem).getCancelReason().toLowerCase().equals("other")){
                         if (TextUtils.isEmpty(str_reason)){
                             Toast.makeText(CancelRideReasonActivity.this, "Please Enter Reason!!!" , Toast.LENGTH_SHORT).show();
                         }else {
                             RideReject(str_reason);
                         }
                     }else{
                         // For any other reason the typed text is ignored and the reason's own
                         // label is sent. For example, selecting item 2 sends the text of
                         // reasonArrayList.get(2).
                         str_reason= reasonArrayList.get(ReportTypeAdapter.mSelectedItem).getCancelReason();
                         RideReject(str_reason);
                     }
                }
            }
        });

        GetReasonList();
    }

    /**
     * Posts the user's mobile number and a_code. On a true status it binds the returned reasons to
     * a new adapter, which is also given layout_other.
     */
    public void GetReasonList(){
        showProgress(true);
        try {
            jsonObject.put("mobile_number",pref.getString("mobile",""));
            jsonObject.put("a_code",pref.getString("a_code",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<CancelReasonModel> call = apiService.CANCEL_REASON_MODEL_CALL(jsonObject.toString());

        call.enqueue(new Callback<CancelReasonModel>() {
            @Override
            public void onResponse(Call<CancelReasonModel> call, Response<CancelReasonModel> response) {


                if (response.isSuccessful()) {

                    if (response.body().getStatus()) {

                        reasonArrayList = (ArrayList<CancelReasonModel.Reason>) response.body().getReason();

                        reportTypeAdapter = new ReportTypeAdapter(CancelRideReasonActivity.this,reasonArrayList,layout_other);
                        recyclerView.setAdapter(reportTypeAdapter);
                    } else {

                        // Code 20 forces a sign-out: after Ok, isLogin is set to "0" and the
                        // password login screen opens in a fresh task with the stored mobile
                        // number. Other codes only show the server message.
                        if (response.body().getCode()==20){

                            AlertDialog.Builder dialog=new AlertDialog.Builder(CancelRideReasonActivity.this);
                            dialog.setTitle("Alert!");
                            dialog.setMessage(response.body().getMessage());
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.dismiss();
                                    final SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("isLogin", "0");
                                    editor.apply();
                                    Intent i=new Intent(CancelRideReasonActivity.this,PasswordLoginActivity.class);
                                    i.putExtra("mobile",pref.getString("mobile",""));
                                    // NEW_TASK with CLEAR_TASK removes this screen and all earlier
                                    // ones, so back cannot return to the ride flow after sign-out.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            });
                            AlertDialog alertDialog=dialog.create();
                            alertDialog.show();

                        }else {

                            Snackbar.make(findViewById(android.R.id.content), response.body().getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
                // This sits outside the isSuccessful check, so the spinner is also hidden for HTTP
                // error responses.
                showProgress(false);
            }

            @Override
            public void onFailure(Call<CancelReasonModel> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * The status parameter carries the reason text and is sent as reject_reason. ride_status and
     * cr_id come from the intent. A fresh JSONObject is built here instead of reusing
     * GetReasonList's shared field. A false status shows the server message, and a network failure
     * only hides the spinner.
     */
    public void RideReject(String status){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile_number",pref.getString("mobile",""));
            jsonObject.put("a_code",pref.getString("a_code",""));
            jsonObject.put("reject_reason",status);
            jsonObject.put("ride_status",str_status);
            jsonObject.put("cr_id",str_ride_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(true);
        apiService.changeRideStatus(jsonObject.toString()).enqueue(new Callback<Common>() {
            @Override
            public void onResponse(Call<Common> call, Response<Common> response) {
                showProgress(false);
                // An HTTP error status has no body; its status line is shown instead.
                if (response.body() == null) {
                    Snackbar.make(findViewById(android.R.id.content), new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status){

                    // Clears the static selection so the next cancellation screen starts with
                    // nothing chosen.
                    ReportTypeAdapter.mSelectedItem = -1;
                    Intent i = new Intent(CancelRideReasonActivity.this, HomeActivity.class);
                    startActivity(i);
                    // finishAffinity closes this screen and those below it in the task, leaving
                    // the newly started HomeActivity on top.
                    finishAffinity();
                }else{
                    Snackbar.make(findViewById(android.R.id.content), response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Common> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * Finds the toolbar's title TextView by searching for views whose text equals the current
     * title. If none matches, nothing changes; otherwise the view is recolored, stretched to full
     * width and given margins.
     */
    public void centerToolbarTitle(Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        ArrayList<View> outViews = new ArrayList<>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setTextColor(Color.parseColor("#de000000"));
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            lp.width = Toolbar.LayoutParams.MATCH_PARENT;
            // setMargins takes raw pixels, so the 120 right and 5 bottom offsets change in
            // apparent size across screen densities.
            lp.setMargins(0, 0, 120, 5);
            toolbar.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity. Without it, a stale index would carry into
        // the next visit, where the submit check reads it.
        ReportTypeAdapter.mSelectedItem = -1;
    }
}
