package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import app.binding.SelectCountryBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A Kotlin function reference to SelectCountryBinding.inflate with one argument.
 * BaseVbActivity uses it to build the binding. The name and signature strings describe that
 * target.
 */
public final class CountryBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, SelectCountryBinding> {
    //region 概述：创建对应viewbinding的inflate方法
    public static final CountryBindingInflater INSTANCE = new CountryBindingInflater();
    public CountryBindingInflater() {
        super(1, SelectCountryBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/SelectCountryBinding;", 0);
    }

    @Override
    public final SelectCountryBinding invoke(LayoutInflater p0) {
        return SelectCountryBinding.inflate(p0);
    }
    //endregion
}
