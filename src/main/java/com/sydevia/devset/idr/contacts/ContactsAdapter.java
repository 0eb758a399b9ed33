/*
 * A RecyclerView adapter that shows each DevUser's id in a ListSelectItem row and marks at most
 * one selected position. The adapter only stores the selection; the listener decides what a click
 * means and calls setSelectedPosition. A tap on the row or on its right icon ends up in the same
 * listener call with the current adapter position.
 */
package com.sydevia.devset.idr.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;

import app.bradadex.DevUser;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    public ContactsAdapter(List<DevUser> users) {
        // The caller's list is kept by reference, not copied, so later changes to it appear here.
        items = users;
    }

    public List<DevUser> items;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    public OnItemClickListener listener;

    public List<DevUser> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idrset_contracts_item, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int pos) {
        String content = items.get(pos).devUserId;
        holder.contactItem.setTitle(content);
        boolean b = pos == selectedPosition;
        // The right image state is 1 for the selected row and 0 for every other row.
        holder.contactItem.setRightImage(b ? 1 : 0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // All rows are rebound, so the old marker is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem contactItem;

        public ContactViewHolder(View itemView) {
            super(itemView);
            contactItem = itemView.findViewById(R.id.contacts_item);
            contactItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than at bind time, so it stays
                        // correct after the list changes.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            contactItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem e, View v) {
                    // Forwards right-icon taps to the row's own click listener, so both go through
                    // onItemClick.
                    e.performClick();
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
