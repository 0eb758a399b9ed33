/*
 * Menu entries, each pairing a string key with an int image resource, plus a Companion lookup that
 * turns a key into its image resource. Key and resource have setters on the enum constants, so a
 * change is seen by all code using that constant and by later lookups.
 */
package app.playback.gap;

import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum MineMenuItem {
    MY_ORDERS(
        "myOrders", //key
        2131232915//Resource id
    ),
    MY_COUPONS("myCoupons", 2131232918),
    MY_DEVICES("myDevices", 2131232913);

    private String key;
    private int imageRes;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final int getImageRes() {
        return imageRes;
    }

    public final void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    private MineMenuItem(String key, int imageRes) {
        this.key = key;
        this.imageRes = imageRes;
    }


    //伴生对象
    public static final MineMenuItem.Companion Companion = new Companion(null);


    public static final class Companion {
        /**
         * Scans values() in declaration order and returns the first entry whose key equals
         * imageKey; a null, empty or unmatched key gives -1, e.g. "myCoupons" gives the resource
         * of MY_COUPONS.
         */
        public final int getImageResByKey(String imageKey) {
            if (TextUtils.isEmpty(imageKey)) {
                return -1;
            } else {
                MineMenuItem[] items = values();

                for (MineMenuItem item : items) {
                    if (Intrinsics.areEqual(item.getKey(), imageKey)) {
                        return item.getImageRes();
                    }
                }

                return -1;
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
