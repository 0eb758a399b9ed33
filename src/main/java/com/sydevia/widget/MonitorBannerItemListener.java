/*
 * Callback receiving a selected monitor banner item and its position.
 */
package com.sydevia.widget;

import com.sydevia.data.MonitorBannerItemBean;

public interface MonitorBannerItemListener {
    void onItemSelected(MonitorBannerItemBean item, int pos);
}
