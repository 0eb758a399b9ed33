package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import app.binding.SelectCountryBinding;

import kotlin.jvm.functions.Function1;

/**
 * A Kotlin function reference to SelectCountryBinding.inflate with one argument.
 * BaseVbActivity uses it to build the binding. The name and signature strings describe that
 * target.
 */
public final class CountryBindingInflater implements Function1<LayoutInflater, SelectCountryBinding> {
    //region 概述：创建对应viewbinding的inflate方法
    public static final CountryBindingInflater INSTANCE = new CountryBindingInflater();
    public CountryBindingInflater() {
    }

    @Override
    public final SelectCountryBinding invoke(LayoutInflater p0) {
        return SelectCountryBinding.inflate(p0);
    }
    //endregion
}
