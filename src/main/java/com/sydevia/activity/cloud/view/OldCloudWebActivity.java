package com.sydevia.activity.cloud.view;

import com.sydevia.base.BaseH5Activity;

/**
 * The former cloud store page (used where the new store is not enabled): same page protocol
 * as CloudWebActivity, on the old store's address.
 */
public class OldCloudWebActivity extends CloudWebActivity {

    @Override
    public String storeAddress() {
        return BaseH5Activity.bossUrl;
    }
}
