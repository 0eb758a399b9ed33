/*
 * Extends the SDK alarm bean with one Sensitivity value, which stays null until set.
 */
package com.sydevia.data;

import com.lib.sdk.bean.AlarmInfoBean;

public class CryDetectBean extends AlarmInfoBean {

	public Integer Sensitivity;

}
