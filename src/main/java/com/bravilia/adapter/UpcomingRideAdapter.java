/*
 * Lists upcoming rides from RideFare records, showing each ride's date, time, pickup and delivery
 * places, id, vehicle, weight and fare, plus buttons for voice notes. The date and time come from
 * splitting ride_time and reformatting each part with getDate and getTime. Taps on the view-more
 * link and the two map links call clickViewMore with the position and an action string. Taps on a
 * voice-note box call PlayAudio. Both go through a listener the owner sets with
 * setonClickViewMore, and taps do nothing while it is null.
 */
package com.bravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravilia.R;
import com.bravilia.model.RideFare;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpcomingRideAdapter extends RecyclerView.Adapter<UpcomingRideAdapter.UpComingViewHolder> {

    private final Context context;
    private final ArrayList<RideFare> pendingride;
    private final LayoutInflater inflater;
    /**
     * Read when a tap happens, not when a row is bound, so registering it after binding still
     * takes effect.
     */
    private onClickViewMore listener;

    public void setonClickViewMore(onClickViewMore listener) {
        this.listener = listener;
    }

    public interface onClickViewMore {
        /**
         * action is "more", "pick" or "delivery", matching the three text links bound below.
         */
        void clickViewMore(int position, String action);

        /**
         * status is 1 for the pickup audio and 2 for the drop audio, as bound below.
         */
        void PlayAudio(String audio, LinearLayout ll_pickup, LinearLayout ll_drop, ImageView img, int status);
    }

    public UpcomingRideAdapter(Context context, ArrayList<RideFare> pendingride) {
        this.context = context;
        this.pendingride = pendingride;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public UpComingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_upcoming, parent, false);
        return new UpComingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpComingViewHolder holder, final int position) {
        // ride_time must hold a date and a time separated by a space; without a space the second
        // element is missing and indexing it throws. Any text after a second space is ignored.
        String[] dateAndTime = pendingride.get(position).fareride.ride_time.split(" ");
        final String date = dateAndTime[0];
        final String time = dateAndTime[1];
        holder.btndate.setText(getDate(date));
        holder.btntime.setText(getTime(time));
        holder.txt_pickuplocation.setText(pendingride.get(position).fareride.ride_from);
        holder.upcomingrideid.setText("ID : " + pendingride.get(position).fareride.crid);
        holder.txt_vehicle.setText(pendingride.get(position).fareride.type_of_vehicle);
        holder.txt_deliverylocation.setText(pendingride.get(position).fareride.ride_to);
        // Weight and unit are joined with one space, so 5 and kg give "5 kg".
        holder.tv_weight.setText(pendingride.get(position).fareride.ride_weight + " " + pendingride.get(position).fareride.weight_unit);
        // The currency string resource comes first, then two spaces, then total_fare as stored.
        holder.txt_amount.setText(context.getResources().getString(R.string.rs) + "  " + pendingride.get(position).fareride.total_fare);

        // Each listener captures the bind-time position, so a tap reports the index the row had
        // when it was last bound.
        holder.txt_viewmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickViewMore(position, "more");
                }
            }
        });

        holder.txt_pickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickViewMore(position, "pick");
                }
            }
        });

        holder.txt_deliverymap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickViewMore(position, "delivery");
                }
            }
        });

        // Set on every binding, so a recycled row shows only the notes of its new ride. equals
        // throws if pickup_audio is null.
        if (!pendingride.get(position).fareride.pickup_audio.equals("")) {
            holder.layout_pickup.setVisibility(View.VISIBLE);
        } else {
            holder.layout_pickup.setVisibility(View.GONE);
        }

        if (!pendingride.get(position).fareride.drop_audio.equals("")) {
            holder.layout_drop.setVisibility(View.VISIBLE);
        } else {
            holder.layout_drop.setVisibility(View.GONE);
        }

        // Passes both voice-note boxes and the tapped box's image so the listener can change them
        // while the note plays; the audio text is read from the list at tap time.
        holder.layout_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.PlayAudio(pendingride.get(position).fareride.pickup_audio, holder.layout_pickup, holder.layout_drop, holder.image_pickup, 1);
                }
            }
        });

        holder.layout_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.PlayAudio(pendingride.get(position).fareride.drop_audio, holder.layout_pickup, holder.layout_drop, holder.image_drop, 2);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pendingride.size();
    }

    /**
     * Reverses the order of the three dash-separated parts, so year-month-day text becomes
     * day-month-year; for example "a-b-c" becomes "c-b-a". Fewer than three parts makes the
     * indexing throw, and any extra parts are dropped.
     */
    public String getDate(String getdate) {
        String[] getDate = getdate.split("-");
        return getDate[2] + "-" + getDate[1] + "-" + getDate[0];
    }

    /**
     * Converts 24-hour "HH:mm:ss" text to 12-hour "hh:mm a", so "14:05:00" gives "02:05 PM" in an
     * English locale. Both formatters use the default locale. On a parse failure, the stack trace
     * is printed and null is returned.
     */
    public String getTime(String getTime) {
        String outcomingTime = null;
        // New formatters are built on each call, so no formatter state is shared between binds.
        SimpleDateFormat timeformatter = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat newtimeFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date currentTime = timeformatter.parse(getTime);
            outcomingTime = newtimeFormat.format(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outcomingTime;
    }

    public class UpComingViewHolder extends RecyclerView.ViewHolder {

        /**
         * The two voice-note boxes and their images are looked up per row and handed to PlayAudio
         * when tapped.
         */
        LinearLayout layout_pickup, layout_drop;
        private final Button btndate;
        private final Button btntime;
        private final TextView txt_pickuplocation;
        private final TextView txt_vehicle;
        private final TextView txt_deliverylocation;
        private final TextView tv_weight;
        private final TextView txt_amount;
        private final TextView txt_viewmore;
        private final TextView txt_pickmap;
        private final TextView txt_deliverymap;
        private final TextView upcomingrideid;
        ImageView image_pickup, image_drop;

        public UpComingViewHolder(@NonNull View itemView) {
            super(itemView);

            btndate = itemView.findViewById(R.id.btndate);
            btntime = itemView.findViewById(R.id.btntime);
            txt_pickuplocation = itemView.findViewById(R.id.txt_pickuplocation);
            txt_vehicle = itemView.findViewById(R.id.txt_vehicle);
            txt_deliverylocation = itemView.findViewById(R.id.txt_deliverylocation);
            // The weight view is looked up under the id txt_weight, while the field is named
            // tv_weight.
            tv_weight = itemView.findViewById(R.id.txt_weight);
            txt_amount = itemView.findViewById(R.id.txt_amount);
            txt_viewmore = itemView.findViewById(R.id.txt_viewmore);
            txt_pickmap = itemView.findViewById(R.id.txt_pickmap);
            txt_deliverymap = itemView.findViewById(R.id.txt_deliverymap);
            upcomingrideid = itemView.findViewById(R.id.upcomingrideid);
            layout_pickup = itemView.findViewById(R.id.ll_pickup);
            layout_drop = itemView.findViewById(R.id.ll_drop);
            image_pickup = itemView.findViewById(R.id.img_pickup);
            image_drop = itemView.findViewById(R.id.img_drop);

        }
    }

}
