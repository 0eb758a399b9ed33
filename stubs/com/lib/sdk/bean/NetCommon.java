// Stands in for the device SDK's "NetWork.NetCommon" config bean (com.lib.sdk.bean.NetCommon); the app
// only checks that it parses.
package com.lib.sdk.bean;

import java.io.Serializable;

public class NetCommon implements Serializable {
}
