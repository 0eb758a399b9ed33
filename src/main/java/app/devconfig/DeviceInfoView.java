/*
 * View contract for a device info screen: title, item list, one switch, visibility and context
 * access.
 */
package app.devconfig;

import android.content.Context;

import java.util.List;

public interface DeviceInfoView {
    Context getContext();

    String getTitle();

    void setItems(List<String> list);

    void setSwitchOn(boolean isOn);

    void setTitle(String title);

    void setVisible(boolean isVisible);
}
