// Stands in for the device SDK's "Storage.StorageNotExist" config bean (com.lib.sdk.bean.StorageNotExistBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class StorageNotExistBean implements Serializable {
    public boolean Enable;
}
