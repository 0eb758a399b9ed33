/*
 * Binds one view in an Activity, found by id, to a named configuration field. The constructors
 * build a lookup key from a bit-value string, a chain of class names and the field name. Value
 * reads and writes, enabling and visibility all go through a ViewValueHelper with the activity and
 * id, so getValue and isVisible report the view's current state rather than a stored copy. A
 * target object with its reflected getter and setter can be attached.
 */
package com.sydevia.data;

import android.app.Activity;

import java.lang.reflect.Method;

import push.ViewValueHelper;

public class ConfigView implements Cloneable {

    private boolean mIsEnable = false; // 是否可编辑
    private boolean mIsAbility = false;   // 是否能力集
    private int mId;                // 控件id
    private Activity mAct;
    private String mClassName = "";    // 源类名
    private String mFieldName;
    private String mKey;

    private Object mInstanceObj;
    private Method mSetMethod;
    private Method mGetMethod;
    private Object[] mExFieldNames;

    private ViewValueHelper mManager = new ViewValueHelper();

    /**
     * Joins cls into mClassName with "$": a separator goes before each entry once the name is
     * non-empty, and before an Integer even when it comes first. Classes add their simple name,
     * other objects their toString. Example: bitValueStr "B", cls (Foo.class, 0) and field "x"
     * give "B:Foo$0" and key "B:Foo$0$x"; cls (0) alone gives "B:$0".
     */
    public ConfigView(Activity act, int id, String fieldName, String bitValueStr, Object... cls) {
        this.mAct = act;
        this.mFieldName = fieldName;
        this.mId = id;
        for (Object cObj : cls) {
            if (mClassName.length() > 0 || cObj instanceof Integer) {
                mClassName = mClassName + "$";
            }
            if (cObj instanceof Class<?>) {
                mClassName = mClassName + ((Class<?>) cObj).getSimpleName();
            } else {
                mClassName = mClassName + cObj;
            }
        }

        mClassName = bitValueStr + ":" + mClassName;
        mKey = mClassName + "$" + mFieldName;
    }

    /**
     * Builds the class name and key exactly as the constructor above, plus the ability flag.
     */
    public ConfigView(Activity act, int id, boolean isAbility, String fieldName, String bitValueStr, Object... cls) {
        this.mAct = act;
        this.mFieldName = fieldName;
        this.mId = id;
        this.mIsAbility = isAbility;
        for (Object cObj : cls) {
            if (mClassName.length() > 0 || cObj instanceof Integer) {
                mClassName = mClassName + "$";
            }
            if (cObj instanceof Class<?>) {
                mClassName = mClassName + ((Class<?>) cObj).getSimpleName();
            } else {
                mClassName = mClassName + cObj;
            }
        }

        mClassName = bitValueStr + ":" + mClassName;
        mKey = mClassName + "$" + mFieldName;
    }

    public Activity getActivity() {
        return mAct;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isAbility() {
        return mIsAbility;
    }

    /**
     * Stores the flag and pushes it to the view at once, so isEnable matches the view while
     * enabling goes through this method.
     */
    public void setEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
        mManager.setViewEnabled(mAct, mId, mIsEnable);
    }

    public void setVisible(boolean z) {
        mManager.setViewVisible(mAct, mId, z);
    }

    public boolean isVisible() {
        return mManager.isViewVisible(mAct, mId);
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public void setFieldName(String fieldName) {
        this.mFieldName = fieldName;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public Object getInstanceObj() {
        return mInstanceObj;
    }

    public Method getSetMethod() {
        return mSetMethod;
    }

    /**
     * setSetMethod and setGetMethod share mInstanceObj, so whichever is called last decides the
     * target object for both methods.
     */
    public void setSetMethod(Object mInstanceObj, Method setMethod) {
        this.mInstanceObj = mInstanceObj;
        this.mSetMethod = setMethod;
    }

    public Method getGetMethod() {
        return mGetMethod;
    }

    public void setGetMethod(Object mInstanceObj, Method getMethod) {
        this.mInstanceObj = mInstanceObj;
        this.mGetMethod = getMethod;
    }

    /**
     * Object.clone makes a shallow copy: the clone shares the activity, helper, target object and
     * reflected methods with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Object getValue() {
        return mManager.getViewValue(mAct, mId);
    }

    /**
     * Dispatches on runtime type to the helper's boolean, int or string setter and returns its
     * result; any other type, null included, returns false without touching the view.
     */
    public boolean setValue(Object value) {
        if (value instanceof Boolean) {
            return mManager.setViewBoolValue(mAct, mId, (Boolean) value);
        } else if (value instanceof Integer) {
            return mManager.setViewIntValue(mAct, mId, (Integer) value);
        } else if (value instanceof String) {
            return mManager.setViewStringValue(mAct, mId, (String) value);
        }

        return false;
    }


    @Override
    public String toString() {
        return super.toString();
    }
}
