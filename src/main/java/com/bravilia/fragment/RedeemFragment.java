/*
 * Shows a monthly redeem report: the view build fills a month spinner and a spinner of ten years,
 * selects the current month and requests the current period. debitreport posts the period with two
 * stored login values and shows a blocking progress dialog. Its callback fills a balance text and
 * a RecyclerView list. Spinner listeners are attached only from that callback, so selections made
 * before the first answer request nothing, and each later selection requests again with both
 * spinners' values. The debit field links debitreport to onDetach, which cancels whatever call it
 * holds.
 */
package com.bravilia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.adapter.RedeemAdapter;
import com.bravilia.controller.AppController;
import com.bravilia.model.History;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RedeemFragment extends Fragment {

    /**
     * Built once in onCreate and reused for every request; setCancelable(false) means the user
     * cannot close it with back, only a callback or onDetach does.
     */
    private ProgressDialog dialog;
    private AppController controller;
    private API apiService;
    /**
     * Holds the newest report call, replaced on each debitreport.
     */
    private Call<History> debit;
    private SharedPreferences pref;
    private RecyclerView rcv_redeemlists;
    private Spinner redeem_month, redeem_year;
    private LinearLayout mainlayout;
    /**
     * Zero-based, as Calendar.MONTH gives it: March is 2.
     */
    private int currentMonth;
    private TextView redeem_count;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = (AppController) getActivity().getApplicationContext();
        apiService = RestClass.getClient().create(API.class);
        // Source of the mobile number and a_code sent with every request; a missing key is sent as
        // an empty string.
        pref = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_redeem, container, false);

        redeem_month = v.findViewById(R.id.redeem_month);
        redeem_year = v.findViewById(R.id.redeem_year);
        redeem_count = v.findViewById(R.id.redeem_count);
        rcv_redeemlists = v.findViewById(R.id.rcv_redeemlists);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_redeemlists.setHasFixedSize(true);
        rcv_redeemlists.setLayoutManager(layoutManager);
        mainlayout = v.findViewById(R.id.mainlayout);

        // One Calendar is both read for the current year and month and then stepped back a year at
        // a time to build the year list.
        Calendar calendar = Calendar.getInstance();

        final ArrayList<Integer> arrlist_year = new ArrayList<>();
        arrlist_year.add(calendar.get(Calendar.YEAR));

        currentMonth = calendar.get(Calendar.MONTH);

        // Nine steps back after the current year give ten entries, newest first, so index 0 is
        // always the current year.
        for (int i = 0; i < 9; i++) {
            calendar.add(Calendar.YEAR, -1);
            arrlist_year.add(calendar.get(Calendar.YEAR));
        }
        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner, arrlist_year);
        redeem_year.setAdapter(yearAdapter);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner, getActivity().getResources().getStringArray(R.array.month));
        redeem_month.setAdapter(monthAdapter);

        // Position n of the month array stands for month n+1 here and in the listeners, so the
        // array must list months in calendar order.
        redeem_month.setSelection(currentMonth);

        // Adds one to turn the zero-based month into 1 to 12: March, index 2, is sent as 3.
        debitreport(currentMonth + 1, arrlist_year.get(0));
        return v;
    }

    /**
     * Posts the mobile number, a_code, month (1 to 12) and year as a JSON string. On success it
     * fills the balance and the list. The field keeps only the newest call: an earlier one still
     * running is cancelled, so its period cannot answer last, and onDetach cancels the newest.
     */
    public void debitreport(int month, int year) {
        dialog.show();
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_number", pref.getString("mobile", ""));
            json.put("report_month", month);
            json.put("report_year", year);
            json.put("a_code", pref.getString("a_code", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cancels before reassigning, so the field never holds a call that is still running but no
        // longer tracked.
        if (debit != null)
            debit.cancel();
        debit = apiService.getDebit(json.toString());

        debit.enqueue(new Callback<History>() {
            @Override
            public void onResponse(Call<History> call, Response<History> response) {
                dialog.dismiss();
                // Called on every answer, including errors, so the spinners become live even when
                // the first load reports a failure.
                setSpinnerListeners();

                // Retrofit leaves the body null for a non-2xx status; the snackbar then shows that
                // HTTP code and reason.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // status true means the server accepted the period; otherwise its message is
                    // shown and the old balance and list stay.
                    redeem_count.setText(response.body().netbal);
                    RedeemAdapter adapter = new RedeemAdapter(getActivity(), response.body().redeemlist);
                    rcv_redeemlists.setAdapter(adapter);
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<History> call, Throwable t) {
                dialog.dismiss();
                // A cancelled call was replaced by a newer one, whose own callback attaches the
                // listeners, so nothing is done here.
                if (!call.isCanceled())
                    setSpinnerListeners();
            }
        });
    }

    /**
     * The spinners react once the first load has answered or failed. Setting a listener replaces
     * any earlier one, so later responses do not stack handlers.
     */
    private void setSpinnerListeners() {
        redeem_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads both spinners instead of position so a month change keeps the chosen year
                // and a year change keeps the chosen month.
                debitreport(redeem_month.getSelectedItemPosition() + 1, Integer.valueOf(redeem_year.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        redeem_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                debitreport(redeem_month.getSelectedItemPosition() + 1, Integer.valueOf(redeem_year.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The progress dialog is dismissed with the screen, so it does not outlive its window. A
     * cancelled Retrofit call still reports through onFailure, which dismisses it again.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        dialog.dismiss();
        debit.cancel();
    }
}
