/*
 * Singleton function that turns a LayoutInflater into the settings page binding; the settings
 * activity's constructor hands it to the base activity.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import app.binding.CloudMoreSettingBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * 云存储更多设置页面 Inflater
 */
public final class CloudMoreSettingInflater implements Function1<LayoutInflater, CloudMoreSettingBinding> {

   public static final CloudMoreSettingInflater INSTANCE = new CloudMoreSettingInflater();

   @Override
   public final CloudMoreSettingBinding invoke(LayoutInflater inflater) {
      // A null inflater throws a NullPointerException here.
      Intrinsics.checkNotNullParameter(inflater, "p0");
      return CloudMoreSettingBinding.inflate(inflater);
   }

   public CloudMoreSettingInflater() {
   }
}
