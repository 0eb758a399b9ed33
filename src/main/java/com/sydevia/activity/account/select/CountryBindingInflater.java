package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import databinding.ActivitySelectCountryBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A Kotlin function reference to ActivitySelectCountryBinding.inflate with one argument.
 * BaseVbActivity uses it to build the binding. The name and signature strings describe that
 * target.
 */
public final class CountryBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivitySelectCountryBinding> {
    //region 概述：创建对应viewbinding的inflate方法
    public static final CountryBindingInflater INSTANCE = new CountryBindingInflater();
    public CountryBindingInflater() {
        super(1, ActivitySelectCountryBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivitySelectCountryBinding;", 0);
    }

    @Override
    public final ActivitySelectCountryBinding invoke(LayoutInflater p0) {
        return ActivitySelectCountryBinding.inflate(p0);
    }
    //endregion
}
