// Stands in for the device SDK's "MultiChannel" config bean (com.lib.sdk.bean.multi.MultiChannel); the app
// only passes it on.
package com.lib.sdk.bean.multi;

import java.io.Serializable;

public class MultiChannel implements Serializable {
}
