// Stands in for the cloud SDK's ad status bean (com.lib.sdk.bean.ad.AdStatusInfo), the base of the app's
// own ad status.
package com.lib.sdk.bean.ad;

import java.io.Serializable;

public class AdStatusInfo implements Serializable {
}
