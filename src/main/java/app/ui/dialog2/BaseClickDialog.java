/*
 * Abstract base that is both a View click listener and an IFunSDKResult; it declares no members of
 * its own.
 */
package app.ui.dialog2;

import android.view.View;

import com.lib.IFunSDKResult;

public abstract class BaseClickDialog implements View.OnClickListener, IFunSDKResult {
}
