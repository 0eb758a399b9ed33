// Stand-in for the maker's SDK result callback (com.lib.IFunSDKResult): replies of FunSDK calls
// reach the registered handler on the main looper.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    /** msg.what is the reply code, msg.arg1 >= 0 success or a negative error, ex the details. */
    int OnFunSDKResult(Message msg, MsgContent ex);
}
