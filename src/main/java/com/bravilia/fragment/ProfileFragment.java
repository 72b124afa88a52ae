/*
 * Shows the signed-in driver's profile from the ride object held by AppController. A popup menu
 * offers the privacy policy, language choice, calling or mailing customer care, rating the app and
 * logging out. Logging out goes through updateStatus, which reports the driver as inactive with
 * the stored mobile number and a_code. Once the server answers, it clears the login state and
 * restarts at LoginOptionActivity. Choosing a language sets the locale through LocaleHelper and
 * restarts the app from SplashActivity. The progress dialog and the updatedriver call are shared
 * between updateStatus and onDetach.
 */
package com.bravilia.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bravilia.R;
import com.bravilia.activity.LoginOptionActivity;
import com.bravilia.activity.PrivacyPolicy;
import com.bravilia.activity.SplashActivity;
import com.bravilia.controller.AppController;
import com.bravilia.model.Common;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;
import com.bravilia.utils.LocaleHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

	private AppController controller;
	private API apiService;
	private SharedPreferences pref;
	private ProgressDialog dialog;
	private TextView txt_adhar, txt_area, txt_capacity, txt_cargos, txt_city, txt_current, txt_driving, txt_fuel, txt_mainmobile;
	private TextView txt_mosnumber, txt_name, txt_number, txt_permanent,
					txt_road, txt_stand, txt_state, txt_type,txt_balance,txt_username;
	private ImageView img_menu;

	private ImageView userprofile;
	/**
	 * This is held so that onDetach can cancel a logout request still in flight. It stays null
	 * until a logout is confirmed.
	 */
	private Call<Common> updatedriver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, container, false);

		// Each field below is copied once from controller.getmRide() when the view is created.
		// Later changes to that object do not appear until the view is rebuilt.
		txt_username=view.findViewById(R.id.txt_username);
		// First and last names are joined by one space, and the same string goes to txt_name
		// below.
		txt_username.setText(controller.getmRide().first_name+" "+controller.getmRide().last_name);

		txt_balance=view.findViewById(R.id.txt_balance);
		txt_balance.setText(controller.getmRide().net_balance);

		txt_name = view.findViewById(R.id.txt_name);
		txt_name.setText(controller.getmRide().first_name+" "+controller.getmRide().last_name);

		txt_type = view.findViewById(R.id.txt_type);
		txt_type.setText(controller.getmRide().type_of_vehicle);

		txt_fuel = view.findViewById(R.id.txt_fuel);
		txt_fuel.setText(controller.getmRide().fuel_type);

		txt_number = view.findViewById(R.id.txt_number);
		txt_number.setText(controller.getmRide().vehicle_number);

		txt_mosnumber = view.findViewById(R.id.txt_mosnumber);
		txt_mosnumber.setText(controller.getmRide().mobile_number);

		txt_current = view.findViewById(R.id.txt_current);
		txt_current.setText(controller.getmRide().current_address);

		txt_permanent = view.findViewById(R.id.txt_permanent);
		txt_permanent.setText(controller.getmRide().permanent_address);

		txt_adhar = view.findViewById(R.id.txt_adhar);
		txt_adhar.setText(controller.getmRide().aadhar_number);

		txt_driving = view.findViewById(R.id.txt_driving);
		txt_driving.setText(controller.getmRide().driving_license_no);

		txt_stand = view.findViewById(R.id.txt_stand);
		txt_stand.setText(controller.getmRide().daily_stand_point);

		txt_city = view.findViewById(R.id.txt_city);
		txt_city.setText(controller.getmRide().city);

		txt_state = view.findViewById(R.id.txt_state);
		txt_state.setText(controller.getmRide().state);

		txt_area = view.findViewById(R.id.txt_area);
		txt_area.setText(controller.getmRide().area);

		txt_road = view.findViewById(R.id.txt_road);
		txt_road.setText(controller.getmRide().road);

		txt_mainmobile = view.findViewById(R.id.txt_mainmobile);
		txt_mainmobile.setText(controller.getmRide().alt_mobile_number);

		txt_cargos = view.findViewById(R.id.txt_cargos);
		txt_cargos.setText(controller.getmRide().logistic_type);

		txt_capacity = view.findViewById(R.id.txt_capacity);
		txt_capacity.setText(controller.getmRide().capacity_type);

		userprofile=view.findViewById(R.id.userprofile);
		// ImageLoader loads the profile_photo address in the background and sets the image on the
		// ImageView when it is done.
		ImageLoader.getInstance().displayImage(controller.getmRide().profile_photo,userprofile);

		img_menu=view.findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenu(view);
			}
		});

		return view;
	}

	public void updateStatus(String status) {
		// This blocking dialog stays up until one of the callbacks dismisses it.
		dialog.show();
		JSONObject params = new JSONObject();
		try {
			params.put("mobile_number", pref.getString("mobile", ""));
			params.put("a_code", pref.getString("a_code", ""));
			params.put("status", status);
			params.put("latitude", "");
			params.put("longitude", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updatedriver=apiService.driverstatus(params.toString());
		updatedriver.enqueue(new Callback<Common>() {
			@Override
			public void onResponse(Call<Common> call, Response<Common> response) {
				// Any reply, whatever its status code or body, logs the driver out: the user is
				// cleared, isLogin is set to "0", and the task is replaced.
				controller.setmUser(null);
				dialog.dismiss();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("isLogin", "0");
				// commit writes synchronously, so isLogin is stored before the next activity
				// starts and this one finishes.
				editor.commit();
				Intent intent = new Intent(getActivity(), LoginOptionActivity.class);
				// NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot return
				// to the profile after logout.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void onFailure(Call<Common> call, Throwable t) {
				// On a network failure or a cancel, the driver stays logged in, and only the
				// dialog goes away.
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The progress dialog is dismissed with the screen, so it does not outlive its window.
		dialog.dismiss();
		// The call stays null until updateStatus has run, since that is where it is created.
		if (updatedriver!=null)
			updatedriver.cancel();
	}

	/**
	 * Builds the dropdown menu anchored to the tapped view. The handler returns true for every
	 * item, including ids the switch does not match.
	 */
	public void showMenu(View view){
		PopupMenu popupMenu=new PopupMenu(getActivity(),view);
		MenuInflater inflater=popupMenu.getMenuInflater();
		inflater.inflate(R.menu.dropdown,popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()){
					case R.id.privacy:
						startActivity(new Intent(getActivity(), PrivacyPolicy.class));
						break;
					case R.id.language:
						showLanguage();
						break;
					case R.id.call_us:
						// ACTION_DIAL only opens the dialer with the customer-care number filled
						// in, and the user still places the call.
						startActivity(new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",controller.getCustomer_care_number(),null)));
						break;
					case R.id.email_us:
						// SENDTO with a mailto URI limits the chooser to mail apps. The message is
						// addressed to the customer-care email with an empty subject.
						Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",controller.getCustomer_care_email(), null));
						i.putExtra(Intent.EXTRA_SUBJECT,"");
						startActivity(Intent.createChooser(i,null));
						break;
					case R.id.rate:
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
						builder.setTitle(Html.fromHtml("<font color='#000000'>Rate this app</font>"));
						builder.setMessage(Html.fromHtml("<font color='#000000'>if you enjoy using this app, would you mind taking a moment to rate it? it won't take more than a minute.\nThank you for your support!</font>"));
						builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								final String appPackageName = getActivity().getPackageName();
								try {
									// The market: scheme opens the store app. If no app can handle
									// it, startActivity throws ActivityNotFoundException, and the
									// same page is opened as a web link instead.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
								}
							}
						});
						builder.setNegativeButton("No,Thanks", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.create().show();
						break;
					case R.id.logout:
						// The user must confirm first: only OK calls updateStatus("inactive"),
						// which does the actual logout, while Cancel just closes the dialog.
						final AlertDialog.Builder buildert=new AlertDialog.Builder(getActivity());
						buildert.setTitle("Alert!");
						buildert.setMessage("Are you sure you want to logout?");
						buildert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								dialog.dismiss();
								updateStatus("inactive");

							}
						});

						buildert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						buildert.create().show();
						break;
				}
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Offers the fixed customer-care number in a dialog built from two string resources. Copy
	 * Number places it on the clipboard under the label "number" and confirms with a toast.
	 */
	public void showCustomer(){
		final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle("");
		builder.setMessage(getActivity().getResources().getString(R.string.contact)+"\n"+getActivity().getResources().getString(R.string.us)+": 5550100000");
		builder.setPositiveButton("Copy Number", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				ClipboardManager myClipboard;
				myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData myClip = ClipData.newPlainText("number", "5550100000");
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(getActivity(),"Number Copied Successfully",Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Lists three languages as single choices with the current one checked. Tapping an item
	 * applies it at once, with no confirm button, and restarts the app.
	 */
	public void showLanguage() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add("English");
		arrayAdapter.add("हिंदी");
		arrayAdapter.add("ગુજરાતી");

		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// getDisplayLanguage names the language in the default locale's own language, so a
		// Gujarati locale gives "ગુજરાતી" and sets where to 2. A name that matches none of the
		// three leaves English checked.
		String name = Locale.getDefault().getDisplayLanguage();
		int where = 0;
		if (name.equals("English"))
			where = 0;
		else if (name.equals("हिन्दी"))
			where = 1;
		else if (name.equals("ગુજરાતી"))
			where = 2;

		// The order here matches the adapter above, so which points to the same name in both.
		builder.setSingleChoiceItems(new String[]{"English", "हिंदी", "ગુજરાતી"}, where, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The adapter only turns the tapped index back into a name. For example, which 2
				// gives "ગુજરાતી" and the locale code "gu".
				String selectedName = arrayAdapter.getItem(which);
				if (selectedName.equals("English"))
					LocaleHelper.setLocale(getActivity(), "en");
				else if (selectedName.equals("हिंदी"))
					LocaleHelper.setLocale(getActivity(), "hi");
				else if (selectedName.equals("ગુજરાતી"))
					LocaleHelper.setLocale(getActivity(), "gu");

				// Restarting from SplashActivity in a cleared task recreates every screen after
				// the locale change.
				Intent intent = new Intent(getActivity(), SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}

		});
		builder.show();
	}
}
