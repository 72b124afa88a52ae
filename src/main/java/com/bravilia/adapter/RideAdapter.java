/*
 * Lists Completed rides in a RecyclerView, each list_report row showing a running number and the
 * ride id with its creation date. Taps on a row's image view go to an onRideClick callback, which
 * the owner registers with setonRideClickListener, and that callback receives the list position.
 */
package com.bravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravilia.R;
import com.bravilia.model.Completed;

import java.util.ArrayList;

public class RideAdapter extends RecyclerView.Adapter<RideAdapter.RideHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Completed> completeds;

    /**
     * May stay null, in which case clicks are ignored; since it is read at click time, it can be
     * set after rows are bound.
     */
    private onRideClick listener;

    public void setonRideClickListener(onRideClick listener) {
        this.listener = listener;
    }

    public interface onRideClick {
        void rideClicked(int position);
    }

    public RideAdapter(Context context, ArrayList<Completed> completeds) {
        this.context = context;
        this.completeds = completeds;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_report, parent, false);
        return new RideHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RideHolder holder, int position) {

        // Numbers count from one, so position 0 shows "#1" and position 4 shows "#5".
        holder.txt_number.setText("#" + (position + 1));
        // Shows the id and the date joined by " / ", so id 42 with date text d shows "42 / d".
        holder.txt_ridestatus.setText(completeds.get(position).ride_id + " / " + completeds.get(position).CreatedDate);

        // A new listener replaces the old one on each bind, so a recycled row reports the position
        // it was last bound to.
        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rideClicked(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return completeds.size();
    }

    public class RideHolder extends RecyclerView.ViewHolder {

        private TextView txt_number;
        private TextView txt_ridestatus;
        private ImageView img_view;

        public RideHolder(@NonNull View itemView) {
            super(itemView);

            txt_number = itemView.findViewById(R.id.txt_number);
            txt_ridestatus = itemView.findViewById(R.id.txt_ridestatus);
            img_view = itemView.findViewById(R.id.img_view);
        }
    }
}
