/*
 * Shows country entries by their getCountryNum text and reports a tap to a PhoneLocalListener.
 * Each bound row gets a click listener for the position it was bound at; a tap first passes the
 * chosen entry, then signals that selection is done.
 */
package app.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.utils.DebugLog;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    public Context context;
    /**
     * May be null, which getItemCount reports as an empty list.
     */
    public List<PhoneLocalResp> countries;
    public PhoneLocalListener listener;

    public CountryAdapter(Context context, List<PhoneLocalResp> countries, PhoneLocalListener listener) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
    }

    private void onItemClicked(int position, View v) {
        // Selection is reported before onSelectionDone, so a listener that closes the picker on
        // done already holds the item.
        listener.onCountrySelected(countries.get(position));
        listener.onSelectionDone();
        DebugLog.logDebugMessage("apple+country", "--" + position);
    }

    @Override
    public int getItemCount() {
        return countries == null ? 0 : countries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.countryText.setText(countries.get(position).getCountryNum());
        DebugLog.logDebugMessage("apple-country", countries.get(position).getCountryNum());
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_register_country, parent, false);
        return new CountryViewHolder(view);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView countryText;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            countryText = itemView.findViewById(R.id.tv_country_tel_item);
        }

    }
}
