/*
 * Builds one Retrofit instance, wired to an OkHttp client, an RxJava2 call adapter and a Gson
 * converter, and hands out Retrofit service proxies for interface classes. getInstance returns one
 * shared factory, created when the nested holder class is first loaded. getService keeps the
 * proxies it creates in an insertion-ordered map keyed by interface class, so repeated requests
 * for a class reuse the same proxy until it is evicted.
 */
package com.sydevia.utils;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import interceptor.RequestInterceptor;
import okhttp3.OkHttpClient;

public class ApiServiceFactory {

	public Retrofit retrofit;

	public LinkedHashMap<Class, Object> serviceCache = new LinkedHashMap<>();

	public static ApiServiceFactory getInstance() {
		return InstanceHolder.getInstance();
	}

	public ApiServiceFactory() {
		retrofit = new Retrofit.Builder()
				.baseUrl(" https://api.service.example")
				.client(createHttpClient())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
	}

	/**
	 * 创建OkHttpClient
	 *
	 * @return OkHttpClient
	 */
	public final OkHttpClient createHttpClient() {
		// Connections time out after 15 s; reads and writes time out after 150 s. Every request
		// passes through RequestInterceptor.INSTANCE.
		return new OkHttpClient.Builder()
				.connectTimeout(15000, TimeUnit.MILLISECONDS)
				.readTimeout(150000, TimeUnit.MILLISECONDS)
				.writeTimeout(150000, TimeUnit.MILLISECONDS)
				.addInterceptor(RequestInterceptor.INSTANCE)
				.build();
	}

	public <T> T getService(Class<T> cls) {
		Object service;
		// Locks on the class object so that the lookup, eviction and insert happen as one step
		// when several threads ask at once.
		synchronized (ApiServiceFactory.class) {
			service = serviceCache.get(cls);
			if (service == null) {
				service = retrofit.create(cls);
				// The size check runs before the insert, so the map holds at most 16 entries. With
				// 16 stored, the first-inserted class is removed, leaving 15, and the new one
				// brings it back to 16.
				if (serviceCache.size() > 15) {
					serviceCache.remove(serviceCache.keySet().iterator().next());
				}
				serviceCache.put(cls, service);
			}
		}
		// The cast holds because the value stored under cls was produced by retrofit.create(cls).
		return (T) service;
	}

	// 由于内部类只有在被调用的时候才会加载，所以可以保证线程安全。
	public static class InstanceHolder {
		public static final ApiServiceFactory instance = new ApiServiceFactory();

		public static ApiServiceFactory getInstance() {
			return instance;
		}
	}
}
