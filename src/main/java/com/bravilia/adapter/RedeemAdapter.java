/*
 * Lists Redeem records in a RecyclerView, using the same list_history row layout as the history
 * list and filling a description, date, amount and type text view for each record. The inflater is
 * fetched once in the constructor. Each new holder caches the four views of its inflated row, and
 * each bind copies the four string fields of the record at that position into them.
 */
package com.bravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravilia.R;
import com.bravilia.model.Redeem;

import java.util.ArrayList;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Redeem> redeemlist;

    public RedeemAdapter(Context context, ArrayList<Redeem> redeemlist) {
        this.context = context;
        // The caller's list is kept by reference; its size drives getItemCount, and each bind
        // reads from it by position.
        this.redeemlist = redeemlist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RedeemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_history, parent, false);
        return new RedeemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RedeemHolder holder, int position) {

        // Each field goes straight to setText, so a record's values appear exactly as stored, with
        // no formatting.
        holder.txt_desc.setText(redeemlist.get(position).transdesc);
        holder.txt_date.setText(redeemlist.get(position).createddate);
        holder.txt_amount.setText(redeemlist.get(position).transamt);
        holder.txt_type.setText(redeemlist.get(position).trans_type);
    }

    @Override
    public int getItemCount() {
        return redeemlist.size();
    }

    public class RedeemHolder extends RecyclerView.ViewHolder {

        private TextView txt_desc;
        private TextView txt_date;
        private TextView txt_amount;
        private TextView txt_type;
        public RedeemHolder(@NonNull View itemView) {
            super(itemView);

            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_amount = itemView.findViewById(R.id.txt_amount);
            txt_type = itemView.findViewById(R.id.txt_type);
        }
    }
}
