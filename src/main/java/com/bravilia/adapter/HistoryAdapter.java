/*
 * Shows a list of Redeem records in a RecyclerView, one list_history row per record, with its
 * description, date, amount and type in four text views. The constructor takes the list and gets a
 * LayoutInflater from the given context. onCreateViewHolder inflates a row, and the holder looks
 * up its views once. onBindViewHolder then fills those views from the record at the bound
 * position.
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

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show once the
     * adapter is notified.
     */
    private ArrayList<Redeem> redeemlist;

    public HistoryAdapter(Context context, ArrayList<Redeem> redeemlist) {
        this.context = context;
        this.redeemlist = redeemlist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false attaches nothing now; RecyclerView adds the row to the parent itself,
        // while the parent still supplies the layout params.
        View view = inflater.inflate(R.layout.list_history, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {

        holder.txt_desc.setText(redeemlist.get(position).transdesc);
        holder.txt_date.setText(redeemlist.get(position).createddate);
        holder.txt_amount.setText(redeemlist.get(position).transamt);
        holder.txt_type.setText(redeemlist.get(position).trans_type);
    }

    @Override
    public int getItemCount() {
        return redeemlist.size();
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        
        private TextView txt_desc;
        private TextView txt_date;
        private TextView txt_amount;
        private TextView txt_type;

        public HistoryHolder(@NonNull View itemView) {
            super(itemView);

            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_amount = itemView.findViewById(R.id.txt_amount);
            txt_type = itemView.findViewById(R.id.txt_type);
        }
    }
}
