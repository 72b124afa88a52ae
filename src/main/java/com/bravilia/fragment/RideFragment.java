/*
 * Shows completed rides for a chosen month and year: the view build fills a month spinner and a
 * ten-year spinner, selects the current month and requests that period. getRideReport posts the
 * period with stored login values under a blocking progress dialog. On success its callback sets a
 * count text, a title naming the month and the size of the completed list, and binds that list to
 * a RecyclerView. Tapping a row opens showDetail with that row's pickup and drop addresses.
 * Spinner listeners are attached only from the callback, so later selections request again, and
 * getReport is shared with onDetach for cancellation.
 */
package com.bravilia.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.bravilia.adapter.RideAdapter;
import com.bravilia.controller.AppController;
import com.bravilia.model.Report;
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

public class RideFragment extends Fragment {

    private ProgressDialog dialog;
    private AppController controller;
    private API apiService;
    private RecyclerView rcv_ridelists;
    private SharedPreferences pref;
    /**
     * Newest ride report call; null until the first request starts.
     */
    private Call<Report> getReport;
    private Spinner sp_month, sp_year;
    /**
     * Zero-based month from Calendar; January is 0.
     */
    private int currentMonth;
    private TextView tv_title, tv_complete_count, txt_count;
    private LinearLayout mainlayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = (AppController) getActivity().getApplicationContext();
        apiService = RestClass.getClient().create(API.class);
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
        View v = inflater.inflate(R.layout.fragment_ride, container, false);

        sp_month = v.findViewById(R.id.sp_month);
        sp_year = v.findViewById(R.id.sp_year);
        mainlayout = v.findViewById(R.id.mainlayout);

        Calendar calendar = Calendar.getInstance();

        // Filled with the current year followed by the nine before it, so index 0 is the current
        // year and the list runs newest first.
        final ArrayList<Integer> arrlist_year = new ArrayList<>();
        arrlist_year.add(calendar.get(Calendar.YEAR));

        currentMonth = calendar.get(Calendar.MONTH);

        for (int i = 0; i < 9; i++) {
            calendar.add(Calendar.YEAR, -1);
            arrlist_year.add(calendar.get(Calendar.YEAR));
        }
        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner, arrlist_year);
        sp_year.setAdapter(yearAdapter);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner, getActivity().getResources().getStringArray(R.array.month));
        sp_month.setAdapter(monthAdapter);

        // Spinner positions must match Calendar months in order, since the same index plus one is
        // sent as the month number.
        sp_month.setSelection(currentMonth);
        tv_title = v.findViewById(R.id.txt_title);
        tv_complete_count = v.findViewById(R.id.txt_complete_count);
        txt_count = v.findViewById(R.id.txt_count);
        rcv_ridelists = v.findViewById(R.id.rcv_ridelists);
        // Vertical by default; unlike the redeem screen, setHasFixedSize is not set.
        rcv_ridelists.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Month is sent as 1 to 12: an index of 11 becomes 12.
        getRideReport(currentMonth + 1, arrlist_year.get(0));
        return v;
    }

    /**
     * Posts the mobile number, a_code, month (1 to 12) and year. Only the newest call is kept in
     * getReport for cancellation; an earlier one still running is cancelled, so its period cannot
     * answer last.
     */
    public void getRideReport(int month, int year) {
        // The dialog stays until a callback or onDetach dismisses it; back cannot close it because
        // it is not cancellable.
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


        // Only one request is kept running, so a fast run of selections ends with just the last
        // period's answer.
        if (getReport != null)
            getReport.cancel();
        getReport = apiService.ridereport(json.toString());

        getReport.enqueue(new Callback<Report>() {
            @Override
            public void onResponse(Call<Report> call, final Response<Report> response) {
                dialog.dismiss();
                // Runs for every answered call, success or not, so a failed first load still lets
                // the user pick another period.
                setSpinnerListeners();

                // A null body means a non-2xx HTTP status; the snackbar gives its code and reason.
                if (response.body() == null) {
                    Snackbar.make(mainlayout, new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                } else if (response.body().status) {
                    // count.completed is a server-sent total, separate from the list size shown
                    // just below.
                    txt_count.setText(response.body().count.completed);
                    // Reads the month label when the answer arrives; because earlier calls are
                    // cancelled, it is the label of the period that was requested.
                    tv_title.setText("Completed ride of " + sp_month.getSelectedItem().toString() + " month :");
                    // Counts only the entries actually returned in the completed list.
                    tv_complete_count.setText(String.valueOf(response.body().completed.size()));

                    final RideAdapter adapter = new RideAdapter(getActivity(), response.body().completed);
                    rcv_ridelists.setAdapter(adapter);

                    // A new adapter and listener come with every successful answer, so clicks
                    // always index the list currently shown.
                    adapter.setonRideClickListener(new RideAdapter.onRideClick() {
                        @Override
                        public void rideClicked(int position) {
                            // The dialog title is the row's place in the list, one-based: the
                            // first row, position 0, shows "#1".
                            String id = "#" + (position + 1);
                            // Read from the same completed list given to the adapter, so the click
                            // position matches the row's data.
                            String pick_address = response.body().completed.get(position).pick_address;
                            String drop_address = response.body().completed.get(position).drop_address;

                            showDetail(id, pick_address, drop_address);
                        }
                    });
                } else {
                    Snackbar.make(mainlayout, response.body().message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Report> call, Throwable t) {
                dialog.dismiss();
                // A failed load is told, so the list shown is not taken for the new period's.
                if (!call.isCanceled()) {
                    Snackbar.make(mainlayout, t.getMessage(), Snackbar.LENGTH_SHORT).show();
                    setSpinnerListeners();
                }
            }
        });
    }

    /**
     * The listeners are attached once the first load has answered or failed, whether or not
     * status was true. A later call replaces them rather than adding more.
     */
    private void setSpinnerListeners() {
        // Setting a listener replaces the spinner's earlier one, so repeated calls never stack.
        sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners are read so each change keeps the other's current choice; the year
                // text is parsed back to an int.
                getRideReport(sp_month.getSelectedItemPosition() + 1, Integer.valueOf(sp_year.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getRideReport(sp_month.getSelectedItemPosition() + 1, Integer.valueOf(sp_year.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Builds a new dialog each time, showing the given title and the two addresses, closed by the
     * OK text.
     */
    public void showDetail(String id, String pick_address, String drop_address) {

        Dialog dialog1 = new Dialog(getActivity());
        dialog1.setContentView(R.layout.dialog_view);
        Window window = dialog1.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Centres the dialog window before its size is set below.
        wlp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        // Clears only the blur flag bit and leaves every other window flag as it was.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Done after setContentView so the window takes the full width and only the height its
        // content needs.
        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_title = dialog1.findViewById(R.id.txt_title);
        TextView tv_from_address = dialog1.findViewById(R.id.from_address);
        TextView tv_to_address = dialog1.findViewById(R.id.to_address);
        TextView tv_ok = dialog1.findViewById(R.id.txt_ok);

        tv_title.setText(id);
        tv_from_address.setText(pick_address);
        tv_to_address.setText(drop_address);
        // The OK text is the only control shown that closes the dialog.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        dialog1.show();
    }

    /**
     * The progress dialog is dismissed with the screen, so it does not outlive its window. A
     * cancelled call still reports through onFailure. The null check covers detaching before the
     * first request starts.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        dialog.dismiss();
        // No call exists if the fragment detaches before onCreateView has run.
        if (getReport != null)
            getReport.cancel();
    }
}
