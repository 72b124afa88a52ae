/*
 * Shows cancel reasons as a single-choice radio list and reveals a separate box when the chosen
 * reason is "other". A click on a row or on its radio button stores that row's position in a
 * static field and redraws every row. Each bind then checks only the stored row and sets the box's
 * visibility from the stored reason.
 */
package com.bravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bravilia.R;
import com.bravilia.model.CancelReasonModel;

import java.util.ArrayList;

public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.CreatePostHolder> {

    Context mContext;
    ArrayList<CancelReasonModel.Reason> arrayList ;
    LinearLayout layout;
    /**
     * Static, so the choice is shared by every instance and outlives this adapter; -1 means no
     * reason is chosen.
     */
    public static int mSelectedItem = -1;

    public ReportTypeAdapter(Context applicationContext, ArrayList<CancelReasonModel.Reason> reasons,LinearLayout cancelReasonBox) {
        this.mContext = applicationContext;
        this.arrayList = reasons;
        this.layout = cancelReasonBox;
    }

    @Override
    public CreatePostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_type_item, parent, false);
        return new CreatePostHolder(v);
    }


    @Override
    public void onBindViewHolder(CreatePostHolder holder, final int position) {

        holder.radioButton.setText(arrayList.get(position).getCancelReason());
        holder.radioButton.setChecked(position == mSelectedItem);
        // With nothing chosen, the box's visibility is left as the caller set it. The comparison
        // lowercases first, so "Other" or "OTHER" also shows the box.
        if (mSelectedItem != -1){
            if (arrayList.get(mSelectedItem).getCancelReason().toLowerCase().equals("other")){
                layout.setVisibility(View.VISIBLE);
            }else {
                layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class CreatePostHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public CreatePostHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.rb_report_type);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedItem = getAdapterPosition();
                    // A full redraw is needed so that the row checked before gets unchecked when
                    // it is rebound.
                    notifyDataSetChanged();

                }
            };
            itemView.setOnClickListener(listener);
            radioButton.setOnClickListener(listener);

        }
    }
}
