/*
 * Reads and writes simple values on views found by id in an Activity, choosing the conversion by
 * widget type. A Spinner keeps its choice list in the view tag as an int[] or String[], and values
 * map to positions through that array. An ImageView carries an ImageCheckObject tag that holds its
 * value. The set methods return false when the id is not found. setViewIntValue returns true even
 * for an unsupported type or an unmatched spinner value, while setViewStringValue returns false
 * for unsupported types.
 */
package push;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.sdk.entity.ImageCheckObject;

public class ViewValueHelper {
    public ViewValueHelper() {
    }

    /**
     * The result type depends on the view: a String for EditText, a Boolean for CheckBox, an
     * Integer for SeekBar progress, a RadioGroup's checked id or an int[] spinner entry, a String
     * for a String[] spinner entry, whatever ImageCheckObject.GetValue returns for a tagged
     * ImageView, and null otherwise.
     */
    public Object getViewValue(Activity activity, int viewId) {
        View v = activity.findViewById(viewId);
        if (v == null) {
            return null;
        } else {
            if (v instanceof EditText) {
                EditText editView = (EditText)v;
                return editView.getText().toString();
            }

            if (v instanceof CheckBox) {
                CheckBox checkView = (CheckBox)v;
                return checkView.isChecked();
            }

            if (v instanceof SeekBar) {
                SeekBar seekView = (SeekBar)v;
                return seekView.getProgress();
            }

            Object obj;
            if (v instanceof Spinner) {
                Spinner spinner = (Spinner)v;
                obj = v.getTag();
                if (obj != null) {
                    int idx;
                    // The tag array is indexed by the selected position; for example, tag {10, 20,
                    // 30} with the second item selected returns 20. A position outside the array,
                    // including -1 when nothing is selected, returns null.
                    if (obj instanceof int[]) {
                        int[] items = (int[])obj;
                        idx = spinner.getSelectedItemPosition();
                        if (items.length > idx && idx >= 0) {
                            return items[idx];
                        }

                        return null;
                    }

                    if (obj instanceof String[]) {
                        String[] items = (String[])obj;
                        idx = spinner.getSelectedItemPosition();
                        if (items.length > idx && idx >= 0) {
                            return items[idx];
                        }

                        return null;
                    }

                    // A tag of any other type yields null.
                    return null;
                }
            } else {
                if (v instanceof RadioGroup) {
                    RadioGroup rb = (RadioGroup)v;
                    // getCheckedRadioButtonId gives -1 when no button is checked, and that -1 is
                    // returned unchanged.
                    obj = rb.getCheckedRadioButtonId();
                    return obj;
                }

                if (v instanceof ImageView) {
                    obj = v.getTag();
                    if (obj instanceof ImageCheckObject) {
                        ImageCheckObject tag = (ImageCheckObject)obj;
                        return tag.GetValue();
                    }
                } else {
                    // Views of any other type are logged to standard error with their id and give
                    // null.
                    System.err.println("GetIntValue:" + viewId);
                }
            }

            // Reached by an untagged spinner or by an ImageView without an ImageCheckObject tag.
            return null;
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden. A missing view counts as not visible.
     */
    public boolean isViewVisible(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        return view == null ? false : view.getVisibility() == View.VISIBLE;
    }

    public void setViewEnabled(Activity activity, int viewId, boolean isEnabled) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Writes nValue according to type: decimal text for EditText, checked only for 1 on CheckBox,
     * progress on SeekBar, and for RadioGroup nValue is the id of the button to check.
     */
    public boolean setViewIntValue(Activity activity, int viewId, int nValue) {
        View v = activity.findViewById(viewId);
        if (v == null) {
            return false;
        } else {
            if (v instanceof EditText) {
                EditText editView = (EditText)v;
                editView.setText(String.valueOf(nValue));
            } else if (v instanceof CheckBox) {
                CheckBox checkView = (CheckBox)v;
                checkView.setChecked(nValue == 1);
            } else if (v instanceof SeekBar) {
                SeekBar seekView = (SeekBar)v;
                seekView.setProgress(nValue);
            } else if (v instanceof RadioGroup) {
                RadioGroup rb = (RadioGroup)v;
                rb.check(nValue);
            } else if (v instanceof Spinner) {
                Spinner spinner = (Spinner)v;
                Object tagData = v.getTag();
                int pos;
                // Without an int[] tag the spinner is left unchanged and true is returned. When no
                // entry equals nValue, the loop ends and true is still returned. For example, tag
                // {10, 20, 30} with nValue 20 selects position 1.
                if (tagData == null || !(tagData instanceof int[])) {
                    return true;
                }

                int[] tagDatas = (int[])tagData;

                for(pos = 0; pos < tagDatas.length; ++pos) {
                    if (nValue == tagDatas[pos]) {
                        spinner.setSelection(pos);
                        return true;
                    }
                }
            } else if (v instanceof ImageView) {
                ImageView imageView = (ImageView)v;
                Object obj = v.getTag();
                if (obj instanceof ImageCheckObject) {
                    ImageCheckObject tag = (ImageCheckObject)obj;
                    // The tag object receives both the view and the value.
                    tag.SetValue(imageView, nValue);
                }
            }

            // Types not listed above change nothing but still return true.
            return true;
        }
    }

    /**
     * TextView and its subclasses, which include EditText and Button, get the text directly. A
     * Spinner selects the String[] tag entry equal to value and returns true whether or not one
     * matches. Other types are logged to standard error and return false.
     */
    public boolean setViewStringValue(Activity activity, int viewId, String value) {
        View v = activity.findViewById(viewId);
        if (v == null) {
            return false;
        } else {
            if (!(v instanceof TextView) && !(v instanceof EditText) && !(v instanceof Button)) {
                if (v instanceof Spinner) {
                    Spinner spinner = (Spinner)v;
                    Object tagData = v.getTag();
                    int pos;
                    if (tagData == null || !(tagData instanceof String[])) {
                        return true;
                    }

                    String[] tagDatas = (String[])tagData;

                    for(pos = 0; pos < tagDatas.length; ++pos) {
                        // value must not be null here, because equals is called on it for each
                        // entry.
                        if (value.equals(tagDatas[pos])) {
                            spinner.setSelection(pos);
                            return true;
                        }
                    }

                    return true;
                } else {
                    System.err.println("SetIntValue:" + viewId);
                }

                return false;
            } else {
                TextView editView = (TextView)v;
                editView.setText(value);
                return true;
            }
        }
    }

    public boolean setViewBoolValue(Activity activity, int viewId, boolean value) {
        // true is written as 1 and false as 0, so a CheckBox follows the flag, while a RadioGroup
        // would check the button whose id is 1 or 0.
        return this.setViewIntValue(activity, viewId, value ? 1 : 0);
    }

    public void setViewVisible(Activity activity, int viewId, boolean visible) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            // Hiding uses GONE, which removes the view from layout instead of keeping its space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
