/*
 * View contract for a country picker: it reports enabled and loading state, tracks the selected
 * country index, and shows a CountryItem or a PhoneLocalResp list with its chosen item.
 */
package phone.region;

import android.content.Context;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.List;

public interface CountryView {
    Context getContext();
    boolean isEnabled();
    boolean isLoading();
    void showLoading();
    void hideLoading();
    void setCountryIndex(int index);
    boolean isCountrySelected(int index);
    void showCountry(CountryItem countryItem);
    void showPhoneLocal(List<PhoneLocalResp> list,PhoneLocalResp item);
}
