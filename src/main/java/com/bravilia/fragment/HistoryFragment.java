/*
 * Shows one month of history records. Two spinners pick the month and year, and getHistory posts
 * them as a JSON string together with the stored mobile number and a_code. The reply fills a count
 * label and a RecyclerView. onCreateView builds the spinners, selects the current month and runs
 * the first load. Spinner changes fetch nothing until setSpinnerListeners has run from a callback.
 * The shared historyreport field and the progress dialog tie getHistory, its callbacks and
 * onDetach together.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.adapter.HistoryAdapter;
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

public class HistoryFragment extends Fragment {

	private AppController controller;
	private API apiService;
	private SharedPreferences pref;
	private Spinner history_month,history_year;
	private TextView history_count;
	private RecyclerView rcv_historylists;
	private LinearLayout mainlayout;
	private Call<History> historyreport;
	private ProgressDialog dialog;

	/**
	 * This is zero-based, as Calendar gives it (January is 0), so it also serves as the month
	 * spinner position.
	 */
	private int currentMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		controller = (AppController) getActivity().getApplicationContext();
		apiService = RestClass.getClient().create(API.class);
		pref = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);

		dialog=new ProgressDialog(getActivity());
		dialog.setMessage("Please wait...");
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_history,container,false);

		history_month=view.findViewById(R.id.history_month);
		history_year=view.findViewById(R.id.history_year);
		history_count=view.findViewById(R.id.history_count);
		rcv_historylists=view.findViewById(R.id.rcv_historylists);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcv_historylists.setHasFixedSize(true);
		rcv_historylists.setLayoutManager(linearLayoutManager);
		mainlayout=view.findViewById(R.id.mainlayout);

		final Calendar calendar=Calendar.getInstance();
		ArrayList<Integer> list=new ArrayList<>();
		list.add(calendar.get(Calendar.YEAR));
		currentMonth=calendar.get(Calendar.MONTH);
		// The list holds ten years in all: the current year Y at index 0, then Y-1 down to Y-9.
		// Position 0 of the year spinner is therefore the current year.
		for (int i=0;i<9;i++){
			calendar.add(Calendar.YEAR,-1);
			list.add(calendar.get(Calendar.YEAR));
		}
		ArrayAdapter adapter=new ArrayAdapter<>(getActivity(),R.layout.list_spinner,list);
		history_year.setAdapter(adapter);
		ArrayAdapter monthadapter=new ArrayAdapter<>(getActivity(),R.layout.list_spinner,getActivity().getResources().getStringArray(R.array.month));
		history_month.setAdapter(monthadapter);

		// This is set before any listener exists, so the selection does not start a fetch of its
		// own.
		history_month.setSelection(currentMonth);

		// Adding 1 gives the 1-based month the request uses. With currentMonth 0, the server is
		// asked for month 1 of list.get(0).
		getHistory(currentMonth+1,list.get(0));

		return view;
	}

	public void getHistory(int month,int year){

		// The dialog is shown on every call and dismissed in both callbacks. It is not cancelable,
		// so the user waits for the reply.
		dialog.show();
		JSONObject params=new JSONObject();
		try {
			// Missing preferences are sent as empty strings.
			params.put("mobile_number",pref.getString("mobile",""));
			params.put("report_month",month);
			params.put("report_year",year);
			params.put("a_code",pref.getString("a_code",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// historyreport holds only the latest call: an earlier one still running is cancelled, so
		// its period cannot answer last, and onDetach cancels just the latest.
		if (historyreport != null)
			historyreport.cancel();
		historyreport=apiService.getHistory(params.toString());
		historyreport.enqueue(new Callback<History>() {
			@Override
			public void onResponse(Call<History> call, Response<History> response) {
				dialog.dismiss();
				// This runs before the body check, so the spinners become live even when the reply
				// carries an error.
				setSpinnerListeners();
				// Retrofit leaves the body null for non-2xx replies. HttpException builds its
				// message from the HTTP status code and reason.
				if (response.body() == null) {
					Snackbar.make(mainlayout,new HttpException(response).getMessage(),Snackbar.LENGTH_SHORT).show();
					return;
				}
				// A true status fills the net balance text and sets a new adapter over redeemlist.
				// A false status shows the server's message instead.
				if (response.body().status){
					history_count.setText(response.body().netbal);
					HistoryAdapter historyAdapter=new HistoryAdapter(getActivity(),response.body().redeemlist);
					rcv_historylists.setAdapter(historyAdapter);
				}else
					Snackbar.make(mainlayout,response.body().message,Snackbar.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Call<History> call, Throwable t) {
				dialog.dismiss();
				// A cancelled call came either from a newer getHistory or from onDetach, so the
				// listeners are left as they are.
				if (!call.isCanceled())
					setSpinnerListeners();
			}
		});
	}

	/**
	 * Spinner listeners are attached once the first load has answered or failed, and attached
	 * again after each one. Until then, changing a spinner fetches nothing.
	 */
	private void setSpinnerListeners(){
		history_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both spinners are read, so a change to either one fetches the pair. For example,
				// month position 4 with the year item at index 1 asks for month 5 of the previous
				// year.
				getHistory(history_month.getSelectedItemPosition()+1,Integer.valueOf(history_year.getSelectedItem().toString()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		history_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				getHistory(history_month.getSelectedItemPosition()+1,Integer.valueOf(history_year.getSelectedItem().toString()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The dialog goes with the screen; cancelling makes Retrofit call onFailure, which only
		// dismisses it again.
		dialog.dismiss();
		historyreport.cancel();
	}
}
