/*
 * Lists upcoming rides for the logged-in user and plays the pickup and drop audio clips attached
 * to them. onResume calls getPendingRide, which posts the saved mobile and a_code and binds the
 * returned fair list to UpcomingRideAdapter. Adapter callbacks open ride details, start navigation
 * or request a clip. A clip request stores its url, row views and playstatus in fields read later
 * by the permission callback, DownLoadVideo and the four Play methods. A clip cached under
 * TaxiDriver is played from disk; otherwise it is downloaded first, or streamed. One MediaPlayer
 * field is replaced per clip.
 */
package com.bravilia.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.bravilia.R;
import com.bravilia.adapter.UpcomingRideAdapter;
import com.bravilia.controller.AppController;
import com.bravilia.model.Orders;
import com.bravilia.retrofit.API;
import com.bravilia.retrofit.RestClass;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UpcomingRide extends BaseActivity {
    private Toolbar toolbar;

    private RecyclerView rcv_upcomingride;
    private AppController controller;

    private API apiService;
    /**
     * Holds the same "Login" preferences written at sign-in; mobile and a_code come from here.
     */
    private SharedPreferences pref;
    /**
     * One editor is kept for the whole activity and used to store "cr_id" when a ride's details
     * are opened.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upcomingride);

        pref = getSharedPreferences("Login", MODE_PRIVATE);
        edit = pref.edit();

        controller = (AppController) getApplicationContext();
        apiService = RestClass.getClient().create(API.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upcoming Ride");
        // Must run after setTitle, because centerToolbarTitle finds the title view by matching the
        // toolbar's current title text.
        centerToolbarTitle(toolbar);

        rcv_upcomingride = (RecyclerView) findViewById(R.id.rcv_upcomingride);
        // Rows are stacked vertically; setHasFixedSize tells the list its own size does not change
        // with adapter contents.
        rcv_upcomingride.setLayoutManager(new LinearLayoutManager(UpcomingRide.this));
        rcv_upcomingride.setHasFixedSize(true);

        // Gives the Play methods a player to call isPlaying() on before the first clip. Each new
        // clip releases and replaces this instance.
        mediaPlayer = new MediaPlayer();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes back like the system back key; the result of super is still
                // returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the saved mobile number and a_code. A key missing from preferences is sent as an empty
     * string, leaving the server to reject it.
     */
    public void getPendingRide() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("mobile_number", pref.getString("mobile",""));
            jsonObject.put("a_code", pref.getString("a_code",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(true);
        apiService.getPendingRide(jsonObject.toString()).enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, final Response<Orders> response) {
                showProgress(false);
                // An HTTP error status gives no body; its HttpException message is shown in a
                // snackbar, and the list stays as it was.
                if (response.body() == null) {
                    Snackbar.make(findViewById(android.R.id.content), new HttpException(response).getMessage(), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().status) {
                   // A new adapter is built on every successful response. Since onResume calls
                   // this method, returning from the detail screen reloads the list.
                   final UpcomingRideAdapter mAdapter= new UpcomingRideAdapter(UpcomingRide.this,response.body().fair);
                    rcv_upcomingride.setAdapter(mAdapter);

                    // The listener closes over the final response, so each position indexes into
                    // the same fair list that the adapter displays.
                    mAdapter.setonClickViewMore(new UpcomingRideAdapter.onClickViewMore() {
                        @Override
                        public void clickViewMore(int position, String type) {
                            // Only the type strings "more", "pick" and "delivery" do anything; any
                            // other value is ignored.
                            if(type.equals("more")){
                                controller.setFareride(response.body().fair.get(position));
                                // The chosen ride is stored on the controller and its crid both in
                                // preferences and as the "crid" extra before the detail screen
                                // opens.
                                edit.putString("cr_id",response.body().fair.get(position).fareride.crid);
                                edit.commit();
                                Intent recdetail = new Intent(UpcomingRide.this, RideDetailActivity.class);
                                recdetail.putExtra("crid", response.body().fair.get(position).fareride.crid);
                                startActivity(recdetail);
                            }else if(type.equals("pick")) {
                                // Builds a navigation query from the pickup coordinates: a
                                // ride_fromLat of 12.9 and a ride_fromLong of 77.6 give
                                // "google.navigation:q=12.9,77.6". setPackage limits the intent to
                                // the Maps app.
                                Uri gmmIntentUri = Uri.parse("google.navigation:q=" +response.body().fair.get(position).fareride.ride_fromLat+","+response.body().fair.get(position).fareride.ride_fromLong);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                startActivity(mapIntent);
                            }else if(type.equals("delivery")) {
                                // Same as the pickup case, but with the drop coordinates
                                // ride_toLat and ride_toLong.
                                Uri gmmIntentUri = Uri.parse("google.navigation:q=" +response.body().fair.get(position).fareride.ride_toLat+","+response.body().fair.get(position).fareride.ride_toLong);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                startActivity(mapIntent);

                            }
                        }

                        //Play audio of pickup and drop
                        @Override
                        public void PlayAudio(String audiouris, LinearLayout ll_pick, LinearLayout ll_di, ImageView imgpick, int status) {
                            // The arguments are copied into fields because the permission callback
                            // and DownLoadVideo run later and read them from there.
                            audiouri = audiouris;
                            ll_pickup = ll_pick;
                            ll_drop = ll_di;
                            img_pickup_drop = imgpick;
                            playstatus = status;

                            // Asks for storage access only when both permissions are missing;
                            // request code 23 is what onRequestPermissionsResult matches.
                            if (ContextCompat.checkSelfPermission(UpcomingRide.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UpcomingRide.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                // Permission is not granted
                                ActivityCompat.requestPermissions(UpcomingRide.this, reqPerms,
                                        23);
                            } else {
                                File files = new File(audiouri);

                                // The cache name is the url's last path segment, so a url ending
                                // in "/audio/p1.mp3" maps to TaxiDriver/p1.mp3. Two urls with the
                                // same last segment share one cache file.
                                String path = Environment.getExternalStorageDirectory().toString() + "/TaxiDriver/" + files.getName();
                                Log.v("LOG_TAG", "PATH: " + path);

                                // The file existing is enough to count as cached; down deletes its
                                // file when a download fails.
                                boolean canRead = new File(path).exists();
                                if (canRead) {
                                    // playstatus 1 means the pickup clip; any other value is
                                    // treated as the drop clip.
                                    if (playstatus == 1) {
                                        PlayPickupLocal(path);
                                    } else {
                                        PlayDropLocal(path);
                                    }
                                } else {
                                    new DownLoadVideo().execute();
                                }

                            }

                        }
                    });

                } else {
                    // With a false status, the body's fair list is still bound, so rows from a
                    // previous load are replaced before the message shows.
                    UpcomingRideAdapter mAdapter= new UpcomingRideAdapter(UpcomingRide.this,response.body().fair);
                    rcv_upcomingride.setAdapter(mAdapter);
                    Snackbar.make(findViewById(android.R.id.content),response.body().message, Snackbar.LENGTH_SHORT).show();


                }
            }

            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                // A network or parse failure only hides the progress indicator; the list keeps its
                // previous contents.
                showProgress(false);
            }
        });
    }

    //Getting title center
    public void centerToolbarTitle(Toolbar toolbar) {
        // Finds the title TextView by matching its text. If nothing matches, the toolbar is left
        // unchanged.
        final CharSequence title = toolbar.getTitle();
        final ArrayList<View> outViews = new ArrayList<View>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setTextColor(Color.parseColor("#de000000"));
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            // Stretching the title view across the toolbar lets its gravity centre the text. The
            // 120 px right margin and 5 px bottom margin offset it from the navigation icon.
            layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 120, 5);
            toolbar.requestLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is refreshed whenever the screen
        // comes back into view.
        getPendingRide();

    }

    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as the read permission
     * and grantResults[1] as the write permission.
     */
    private final String[] reqPerms =
            new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with no results and counts as cancelled.
        if (requestCode == 23 && grantResults.length == reqPerms.length) {
            // Without storage access the audio is streamed from its url instead of being downloaded
            if ((grantResults[0] != PackageManager.PERMISSION_GRANTED) && (grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                // Streaming happens only when both permissions were denied; if either one was
                // granted, the clip is downloaded instead.
                if (playstatus == 1) {
                    PlayPickup();
                } else {
                    PlayDrop();
                }
            } else {
                new DownLoadVideo().execute();
            }
        }
    }

    //Downloads the audio file into the TaxiDriver folder on external storage
    private void down() {
        // Runs on DownLoadVideo's background thread. It rebuilds the same TaxiDriver path that
        // PlayAudio checked, from the current audiouri.
        String path = Environment.getExternalStorageDirectory().toString() + "/TaxiDriver";
        Log.v("LOG_TAG", "PATH: " + path);
        File folder = new File(path);
        File audioFile = new File(folder, new File(audiouri).getName());
        try {
            // mkdirs returns false when the folder already exists; its result is not needed, since
            // opening the output stream fails if the folder is missing.
            folder.mkdirs();
            if (!audioFile.exists())
                audioFile.createNewFile();
            URL url = new URL(audiouri);
            DataInputStream dis = new DataInputStream(url.openStream());
            DataOutputStream fos1 = new DataOutputStream(new FileOutputStream(audioFile));
            try {
                // Copies the stream in chunks of up to 8192 bytes, writing only the count each
                // read returns, until read gives -1 at end of stream.
                byte[] data = new byte[8192];
                int read;
                while ((read = dis.read(data)) != -1) {
                    fos1.write(data, 0, read);
                }
                fos1.flush();
            } finally {
                // Both streams are closed even when a read or write throws; the exception then
                // reaches the catch, which deletes the file.
                dis.close();
                fos1.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download leaves no partial file behind to pass for the cached note.
            audioFile.delete();
        }
    }

    //Progress dialog shown while downloading or buffering audio
    ProgressDialog progressDialog;

    /**
     * The execute parameters and result are unused; the task reads audiouri and playstatus from
     * the activity's fields. The dialog cannot be cancelled, which blocks input until
     * onPostExecute.
     */
    public class DownLoadVideo extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UpcomingRide.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs the blocking download off the main thread; onPostExecute then runs back on the
            // main thread.
            down();

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {

            super.onPostExecute(unused);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Plays from the same cache path that down wrote to, chosen by playstatus as in
            // PlayAudio.
            String path = Environment.getExternalStorageDirectory().toString() + "/TaxiDriver/" + new File(audiouri).getName();
            if (playstatus == 1) {
                PlayPickupLocal(path);
            } else {
                PlayDropLocal(path);
            }

        }
    }

    /**
     * The current player. Each Play method releases it and builds a new one before a clip starts;
     * onDestroy releases whichever instance is current.
     */
    MediaPlayer mediaPlayer;
    String audiouri;
    /**
     * The two rows passed in with the clip. While one clip plays, the other row is disabled, and
     * it is enabled again on completion or stop.
     */
    LinearLayout ll_pickup, ll_drop;
    ImageView img_pickup_drop;
    /**
     * Set from PlayAudio's status argument; 1 selects pickup and any other value selects drop.
     */
    int playstatus;

    /** A clip that cannot be streamed ends the buffering dialog and shows the play icon again. */
    private final MediaPlayer.OnErrorListener bufferingFailed = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // OnCompletionListener.
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the player before the activity goes, so its native resources are not held after
        // the screen closes.
        mediaPlayer.release();
        super.onDestroy();
    }

    //Play audio Pickup from url
    public void PlayPickup() {

        try {

            // Acts as a toggle: when nothing is playing a new clip is streamed; otherwise the
            // current one is stopped.
            if (!mediaPlayer.isPlaying()) {

                progressDialog = new ProgressDialog(UpcomingRide.this);
                progressDialog.setMessage("Buffering...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                // Releasing first frees the previous clip's native player before a new instance
                // takes its place.
                mediaPlayer.release();
                mediaPlayer = null;

                mediaPlayer = new MediaPlayer();
                Uri myUri = Uri.parse(audiouri);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(UpcomingRide.this, myUri);

                // The icon shows stop as soon as buffering starts, before playback begins.
                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));

                // The clip is prepared off the main thread. The buffering dialog stays up until
                // onPrepared, or until the error listener ends it.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnErrorListener(bufferingFailed);

                // The listeners are called back on the main thread, after this method returns.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpt) {
                        mediaPlayer.start();
                        // Disables the drop row for as long as the pickup clip plays.
                        ll_drop.setEnabled(false);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ll_drop.setEnabled(true);
                        // After stop, isPlaying is false, so the next tap on this row starts a
                        // fresh player.
                        mp.stop();
                        img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    }
                });

            } else {
                // Stopping by hand re-enables the drop row and restores the play icon, matching
                // the completion path.
                ll_drop.setEnabled(true);
                mediaPlayer.stop();
                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //Play audio Pickup from local
    public void PlayPickupLocal(String path) {

        try {

            // Same toggle as PlayPickup, for a file already on disk. There is no buffering dialog
            // and no error listener.
            if (!mediaPlayer.isPlaying()) {

                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                // prepare blocks the main thread while the local file is opened; an unreadable
                // file throws IOException, which is caught below.
                mediaPlayer.prepare();

                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpt) {
                        mediaPlayer.start();
                        // Disables the drop row while the local pickup clip plays.
                        ll_drop.setEnabled(false);

                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ll_drop.setEnabled(true);
                        mp.stop();
                        img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    }
                });

            } else {
                ll_drop.setEnabled(true);
                mediaPlayer.stop();
                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Play audio Drop from url
    public void PlayDrop() {

        try {

            // Mirrors PlayPickup with the rows swapped: while the drop clip plays, the pickup row
            // is disabled.
            if (!mediaPlayer.isPlaying()) {

                progressDialog = new ProgressDialog(UpcomingRide.this);
                progressDialog.setMessage("Buffering...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                mediaPlayer.release();
                mediaPlayer = null;

                mediaPlayer = new MediaPlayer();

                Uri myUri = Uri.parse(audiouri);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(UpcomingRide.this, myUri);

                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));

                mediaPlayer.prepareAsync();
                mediaPlayer.setOnErrorListener(bufferingFailed);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpt) {
                        mediaPlayer.start();
                        // Disables the pickup row for as long as the drop clip plays.
                        ll_pickup.setEnabled(false);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ll_pickup.setEnabled(true);
                        mp.stop();
                        img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    }
                });

            } else {
                // A tap while playing stops the drop clip and re-enables the pickup row.
                ll_pickup.setEnabled(true);
                mediaPlayer.stop();
                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Play audio Drop from local
    public void PlayDropLocal(String path) {

        try {

            // Local counterpart of PlayDrop: it plays the cached file at path and toggles the
            // pickup row.
            if (!mediaPlayer.isPlaying()) {

                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(path);
                // Synchronous prepare on the main thread, as in PlayPickupLocal; failures end in
                // the IOException catch.
                mediaPlayer.prepare();


                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpt) {
                        mediaPlayer.start();
                        ll_pickup.setEnabled(false);

                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ll_pickup.setEnabled(true);
                        mp.stop();
                        img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    }
                });

            } else {
                // Stopping by hand re-enables the pickup row and shows the play icon again.
                ll_pickup.setEnabled(true);
                mediaPlayer.stop();
                img_pickup_drop.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
