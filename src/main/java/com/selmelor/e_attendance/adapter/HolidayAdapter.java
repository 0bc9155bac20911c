/*
 * Binds a list of holiday records to RecyclerView rows. Each row inflates the holiday_adapter
 * layout, and its ItemHolder looks up the text views once. onBindViewHolder then fills those views
 * from the record at that row's position. The list is stored as passed, not copied, so the row
 * count follows its current size.
 */
package com.selmelor.e_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelor.e_attendance.R;
import com.selmelor.e_attendance.modal.HolidayModal;

import java.util.ArrayList;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ItemHolder> {
    private final Context context;
    private final ArrayList<HolidayModal> holidayModalArrayList;

    public HolidayAdapter(Context context, ArrayList<HolidayModal> holidayModalArrayList) {
        this.context = context;
        this.holidayModalArrayList = holidayModalArrayList;
    }

    @NonNull
    @Override
    public HolidayAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_adapter, null);

        return new HolidayAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        HolidayModal modal = holidayModalArrayList.get(position);

        // Joining with "" turns the id into text, so the CharSequence form of setText is called
        // and not the int form, which would treat the number as a resource id.
        holder.srNo.setText(modal.getId() + "");
        holder.title.setText(modal.getTitle());
        holder.date.setText(modal.getDate());
        holder.day.setText(modal.getDay());

    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so the adapter must be notified when the list changes.
        return holidayModalArrayList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder{

        TextView srNo;
        TextView title;
        TextView date;
        TextView day;
        TextView more;

        /**
         * The views are found once per holder, so rebinding a recycled row skips the lookups.
         */
        public ItemHolder(@NonNull View view) {
            super(view);

            srNo = view.findViewById(R.id.srNo);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            day = view.findViewById(R.id.day);


        }
    }
}
