/*
 * Callbacks for a country pick: the chosen entry, then completion.
 */
package app.login;

import com.sydevia.data.PhoneLocalResp;

public interface PhoneLocalListener {
    void onCountrySelected(PhoneLocalResp item);

    void onSelectionDone();
}
