package com.sydevia.fragment.device;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.eventlogaws.R;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.eventbusbean.DevListLoadFinish;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.DebugLog;

import api.CampaignApi;
import api.ServiceFactory;
import app.dialog.TimerHelper;
import app.playback.PlaybackInfoReceiver;
import app.region.PhoneCountryCache;
import ble.BleScanListener;
import ble.BleScanner;
import common.BytesUtils;
import helper.ListHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import listener.DeviceEventListener;
import listener.DeviceListListener;
import log.Logger;
import app.device3.DeviceListPresenter;
import app.util.AppUtils;

import org.greenrobot.eventbus.ThreadMode;

import push.FlowTipManager;

import sr.h_2;

public class DeviceFragment extends BasePermissionFragment
		implements DeviceListPresenter.DeviceListView, DeviceEventListener, AdapterView.OnItemClickListener,
		DeviceListListener, ListFunctionDialog.DeviceActionListener,
		AlarmPushManager.AlarmPushCallback, View.OnClickListener,
		IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback,
		PlaybackInfoReceiver.BatteryListener {
	public static boolean AUTO_REFRESH = true;

	public String currentDevId;
	public DeviceListPresenter deviceManager;
	public View rootView;
	public ListHelper listHelper;
	public TextView titleView;
	public ImageView searchImage;
	public AlarmPushManager callback;
	public RecyclerView deviceRecyclerView;
	public DeviceListAdapter deviceAdapter;
	public DevSearchFragment searchFragment;
	public ConstraintLayout emptyLayout;
	public TextView cancelSearchText;
	public  EditText searchInput;
	public ImageView clearSearchImage;
	public AsyncTask<Void, Void, List<SDBDeviceInfo>> asyncTask;
	public RelativeLayout adContainer;
	public boolean refreshNeeded = false;
	public int index = -1;
	public List<String> snList = new ArrayList<String>();
	public boolean autoRefresh = true;

	public void loadCampaignBanners(boolean reset) {

			// When banners are disabled, any banner already shown is released and no request is
			// sent.
			if(DataCenter.isBannerDisabled()){
				releaseBanner();
				return;
			}
			CampaignApi apiManager = ServiceFactory.create(CampaignApi.class);
			String appkey = AppConfig.getValue(MyApplication.getInstance(),"APP_KEY");
			// Without an app key no request is sent, and the empty view is not refreshed either.
			if(TextUtils.isEmpty(appkey)){
				return;
			}
			HashMap<String, Object> temp = new HashMap<>();
			temp.put("appkey", appkey);
			temp.put("campaignType", 6);
			temp.put("versionName", com.blankj.utilcode.util.c_2.a());
			String username = DataCenter.getInstance().getUserName();
			// The username and isoCode fields are sent only when they have a value. The server
			// receives no key for a missing one.
			if (!TextUtils.isEmpty(username)) {
				temp.put("username", "" + username);
			}
			temp.put("uuid", AppConfig.getValue(MyApplication.getInstance(),"APP_UUID"));
			// Concatenating with "" makes the value a String even if the id is null. The same
			// string is handed on to updateRegionList.
			String userId = "" + DataCenter.getUserId();
			temp.put("userId", userId);
			temp.put("lang", "" + AppUtils.getLanguage());
			CountryItem ci = CountryHelper.Companion.getCountryItem(MyApplication.getInstance());
			if (ci != null) {
				if (!TextUtils.isEmpty(ci.getIndex())) {
					temp.put("isoCode", ci.getIndex());
				}
			}
			PhoneCountryCache.load(MyApplication.getInstance());
			H5IPConfigBean h5bean = PhoneCountryCache.getH5IPConfig();
			String adsUrl = "https://promotion.example/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
			// A non-empty popover URL from the cached config replaces the default host. The
			// endpoint path stays the same.
			if (h5bean != null){
				if(!StringUtils.isStringNULL(h5bean.getPopoverUrl())){
					adsUrl = h5bean.getPopoverUrl()+"/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
				}
			}
			apiManager.getCampaignInfo(adsUrl, temp).enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
				@Override
				public void onFailure(String e) {
					// Only a non-reset load touches the empty view on failure or on an empty
					// result. A reset load leaves the current view alone.
					if (!reset) {
						DeviceFragment.refreshEmptyView(DeviceFragment.this);
					}
					Logger.debug("tag1", Thread.currentThread().getName() + "--" + e);
				}

				@Override
				public void onSuccess(av.r_2<BaseResponse<List<XMBannerInfoBean>>> apiResponse) {
					// Any exception while reading the response is only logged, so a malformed body
					// leaves the list untouched.
					try {
						List<XMBannerInfoBean> result = apiResponse.a().getData();
						if (result != null && result.size() > 0) {
							DeviceFragment.updateRegionList(DeviceFragment.this, result, reset, appkey, userId);
						} else {
							if (!reset) {
								DeviceFragment.refreshEmptyView(DeviceFragment.this);
							}
							DeviceFragment.refreshNetworkState(DeviceFragment.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


	}

	public static void onBannerItemClick(int position) {


	}

	public final void openCurrentDevice(){

		// A pending SN that matches a listed device opens its channels. Only slot 0 of the
		// four-slot arrays is filled. The pending SN is cleared only in that case. An unmatched SN
		// opens the add-by-SN screen and stays pending.
		if (AppUtils.isValidSn(DataCenter.getInstance().getPendingSn())) {

			SDBDeviceInfo info = null;
			boolean isHave = false;
			for(SDBDeviceInfo deviceInfo : deviceManager.getDeviceList()){
				if(StringUtils.contrast(BytesUtils.bytesToString(deviceInfo.st_0_Devmac), DataCenter.getInstance().getPendingSn())){
					isHave = true;
					info = deviceInfo;
					break;
				}
			}
			if(!isHave){
				getActivity().startActivity( new Intent(getActivity(), SnAddDevActivity.class));
			}else{
				String[] snInfo = new String[4];
				int[] devTypeInfo = new int[4];
				snInfo[0] = DataCenter.getInstance().getPendingSn();
				devTypeInfo[0] = info.st_7_nType;
				openChannels(snInfo, devTypeInfo, info, (int[]) null, -1);
				DataCenter.getInstance().setPendingSn((String)null);
			}
		}
	}

	public final void clearHighlight() {
		// An index of -1 means nothing is highlighted. The index is reset after use, so a second
		// call does nothing.
		if (index >= 0) {
			deviceAdapter.highlightItem(index);
			deviceRecyclerView.x1(index);
			index = -1;
		}
	}

	public final void clearPendingState(){
	}

	public void refreshDeviceList2() {
		if (deviceAdapter != null){
			deviceAdapter.notifyDataSetChanged();
		}
	}

	public final void setRefreshing(boolean refreshing) {
	}

	public final void searchDeviceByBle(){
		if(DataCenter.getInstance().isBleSearchEnabled(getContext())){
			// AUTO_REFRESH is static and is cleared before the scan starts. The scan therefore
			// runs once per process until something sets the flag back to true, even across new
			// instances of this fragment.
			if(AUTO_REFRESH){
				AUTO_REFRESH = false;
				Log.d("DeviceFragment", "searchDevice: startSearchByBlue");
				sr.f_2.k(new h_2<XMBleInfo>() {
					@Override
					public void a(sr.g_2<XMBleInfo> emitter)
							throws Exception {
						BleScanner.getInstance().setTimeout(60 * 1000).startScan(getContext(),
								new BleScanListener() {
									@Override
									public void onBleScanResult(XMBleInfo xmBleInfo) {
										super.onBleScanResult(xmBleInfo);

										DebugLog.logDebugMessage("DeviceFragment",
												"onBleScanResult() called with: xmBleInfo = ["
														+ xmBleInfo + "]" + " productId: ["
														+ xmBleInfo.getProductId() + "]" + " name: ["
														+ xmBleInfo.getName() + "]" + " mac: ["
														+ xmBleInfo.getMac() + "]");
										emitter.b(xmBleInfo);
									}
								});

					}
				}).J(ms.a_2.b()).D(ur.a_2.a()).
						F(new xr.d_2<XMBleInfo>() {
							@Override
							public void accept(XMBleInfo xmBleInfo) throws Exception {
								// Devices reported as active are ignored. Only inactive
								// advertisers are added to the list.
								if (xmBleInfo.isActive()) {
									return;
								}
								String mac = xmBleInfo.getMac();
								if (mac != null){
									// A MAC seen before replaces its entry only while that entry
									// has network type 1, swapping it for a type 2 entry. The loop
									// breaks right after changing the list it is indexing.
									if(DeviceFragment.getSnList(DeviceFragment.this).contains(mac)){
										for(int i=0;i < DeviceFragment.getDevicePojoList(DeviceFragment.this).size();i++){
											DevicePojo device = (DevicePojo) DeviceFragment.getDevicePojoList(DeviceFragment.this).get(i);
											if(StringUtils.contrast(device.getMac() , mac)){
												if(device.getNetWorkType() ==1){
													DeviceFragment.getDevicePojoList(DeviceFragment.this).remove(device);
													DevicePojo devicepojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
													DebugLog.logDebugMessage("DeviceFragment", "accept: devicepojo:" +devicepojo.mac+ devicepojo.deviceId);
													DeviceFragment.getDevicePojoList(DeviceFragment.this).add(devicepojo);
													break;
												}
											}
										}
									}else{
										// The MAC is recorded first, so later scan results for the
										// same device take the branch above instead of adding a
										// duplicate.
										DeviceFragment.getSnList(DeviceFragment.this).add(mac);

										DevicePojo devicepojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
										DebugLog.logDebugMessage("DeviceFragment", "accept: devicepojo:" + devicepojo.toString());
										DeviceFragment.getDevicePojoList(DeviceFragment.this).add(devicepojo);
										if (DeviceFragment.getDeviceStatusHelper(DeviceFragment.this) != null && DeviceFragment.isRefreshAllowed(DeviceFragment.this)) {
											// The status helper only gets the new device while the
											// device list is not shown. It is kept suspended while
											// the sort popup or the menu is open.
											if (!DeviceFragment.isDeviceListShown(DeviceFragment.this)){
												DeviceFragment.getDeviceStatusHelper(DeviceFragment.this).addDevice(devicepojo);
												if(getActivity() !=null){
													if(getActivity() instanceof DeviceBaseActivity){
														DeviceFragment.getDeviceStatusHelper(DeviceFragment.this).show((DeviceBaseActivity) getActivity());
													}
												}
											  if(DeviceFragment.getSortPopup(DeviceFragment.this)!=null&&DeviceFragment.getSortPopup(DeviceFragment.this).isShowing()||DeviceFragment.getDataLoader(DeviceFragment.this)!=null&&DeviceFragment.getDataLoader(DeviceFragment.this).isMenuShowing()){
												DeviceFragment.getDeviceStatusHelper(DeviceFragment.this).setSuspended(true);
											}else {
												  DeviceFragment.getDeviceStatusHelper(DeviceFragment.this).setSuspended(false);
											  }
											}
										}
									}
								}
							}
						});
			}
		}
	}

	public List<SDBDeviceInfo> getDeviceList() {
		// This returns the adapter's data, not the presenter's list. The two can differ while a
		// sort is in flight.
		return deviceAdapter.getData();
	}

	public final void closeSearch() {
		searchInput.setText("");
		cancelSearchText.setVisibility(View.GONE);
		emptyLayout.setPadding(0, 0, 0, 0);
		clearSearchImage.setVisibility(View.GONE);
		showMainTabs();
		View container =rootView.findViewById(R.id.container);
		container.setVisibility(View.GONE);
		if (searchFragment != null && isAdded()) {
			FragmentManager fm = getChildFragmentManager();
			androidx.fragment.app.r_2 transaction = fm.m();
			if(fm.j0(DevSearchFragment.class.getSimpleName()) == null){
				transaction.c(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).j();
			}else{
				// The keyboard is hidden only when the search fragment was visible. If it is
				// already hidden, this leaves it alone.
				if (!searchFragment.isHidden()){
					transaction.q(searchFragment).j();
					InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				}
			}

		}
	}

	@Override
	public void sortDeviceList() {
		try{
			DebugLog.logErrorMessage("lmy1","sortDeviceList");
			if (null != asyncTask) {
				DebugLog.logErrorMessage("lmy1","asyncTask state:"+asyncTask.getStatus());
			}
			// A sort still running is cancelled so only the latest request publishes a result. A
			// cancelled task reaches onCancelled instead of onPostExecute, so its list is never
			// applied.
			if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				DebugLog.logErrorMessage("lmy1","asyncTask.cancel");
				asyncTask.cancel(true);
			}
			asyncTask=new SortDevicesTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public AlarmPushManager getCallback() {
		return callback;
	}

	public final void openSearch() {
		// Taps within 300 ms of the previous one are ignored, so the search fragment is not set up
		// twice.
		if(AppUtils.isFastClick(300L)) {
			return;
		}
		hideMainTabs();
		if (!isAdded())
			return;
		FragmentManager fm = getChildFragmentManager();
		androidx.fragment.app.r_2 transaction = fm.m();
		View container =rootView.findViewById(R.id.container);
		container.setVisibility(View.VISIBLE);

		// The search fragment is created once and reused. Its listeners are attached only at
		// creation.
		if (searchFragment == null) {
			searchFragment = new DevSearchFragment();
			searchFragment.setDeviceFragment(this);
			searchFragment.setSearchCallback(this);
			searchFragment.setSearchStateListener(new DevSearchFragment.SearchStateListener() {});
			searchFragment.setDeviceClickListener(new DevSearchFragment.DeviceClickListener() {
				@Override
				public void onDeviceClick(SDBDeviceInfo deviceInfo) {
					int index = DeviceFragment.getDevicePresenter(DeviceFragment.this).indexOfDevice(deviceInfo.getSN()); //事先判断一下是否在列表内 否则直接返回
					// A device missing from the presenter's list only shows a toast.
					if (index < 0) {
						Toast.makeText(DeviceFragment.this.getActivity(), FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_SHORT).show(); //先登录 暂无设备
						return;
					}
					if(DeviceFragment.isItemOnline(DeviceFragment.this,index)){
						if(deviceInfo.isOnline){
							if(DeviceFragment.isSnSubscribed(DeviceFragment.this,deviceInfo.getSN())){
								return;
							}
							FlowTipManager.getInstance().showFlowTips(deviceInfo.getSN(), DeviceFragment.getHostActivity(DeviceFragment.this), new FlowTipManager.ResultCallback() {
								@Override
								public void onResult(boolean status ,boolean shouldShow) {
									// The filter flag is set only when the flow tip reports a true
									// status.
									if (status){
										DeviceFragment.setFilterFlag(DeviceFragment.this,index);
									}
								}
							});
						}else{
							if(!deviceInfo.isSharedDev()){
								if(DeviceFragment.hasSnPending(DeviceFragment.this,deviceInfo.getSN())){
									return;
								}
							}
							Toast.makeText(DeviceFragment.this.getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

		if (fm.j0(DevSearchFragment.class.getSimpleName())  == null) {
			transaction.c(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).j();
		}else{
			if (searchFragment.isHidden()){
				transaction.A(searchFragment).j();
			}
		}
	}

	@Override
	public void hideDrawerVisibility() {

	}

	@Override
	public void setLoading(boolean loading) {
	}

	@Override
	public void onClick(View v) {
	}

	@lu.m_2(threadMode = ThreadMode.MAIN)
	public void onDevListLoadFinish(DevListLoadFinish event) {
	}

	public class DeviceComparator implements Comparator<Object> {

		public DeviceComparator() {

		}

		/**
		 * Sort modes: 0 puts online first; 1 sorts by serial; 2 puts online first, then serial; 3
		 * uses explicit order indexes; 4 uses weights; 5 puts shared devices last, then sort key.
		 * Any other mode returns 0, and Collections.sort is stable, so the list keeps its current
		 * order.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			int listDeviceCompareB;
			SDBDeviceInfo info1 = (SDBDeviceInfo) lhs;
			SDBDeviceInfo info2 = (SDBDeviceInfo) rhs;

			if(getSortMode(DeviceFragment.this) == 1){
				String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
				String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
				listDeviceCompareB = mac1.compareTo(mac2);
			} else if (getSortMode(DeviceFragment.this) == 2){
				//按在线状态排序
				if (info1.isOnline && !info2.isOnline) {
					listDeviceCompareB = -1;
				} else if (!info1.isOnline && info2.isOnline) {
					listDeviceCompareB = 1;
				} else {
					String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
					String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
					listDeviceCompareB = mac1.compareTo(mac2);
				}
			} else if (getSortMode(DeviceFragment.this) == 3) {
				int order1 = getSortIndex(DeviceFragment.this,info1);
				int order2 = getSortIndex(DeviceFragment.this,info2);
				if(order1<0 && order2<0){
					if (info1.isOnline && !info2.isOnline) {
						listDeviceCompareB = -1;
					} else if (!info1.isOnline && info2.isOnline) {
						listDeviceCompareB = 1;
					} else {
						String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
						String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
						listDeviceCompareB = mac1.compareTo(mac2);
					}

				}else if(order1 >= 0 && order2<0) {
					listDeviceCompareB = -1;
				}else if(order1 < 0 && order2>=0) {
					listDeviceCompareB = 1;
				}else {
					if(order1<order2){
						listDeviceCompareB = -1;
					}else if(order1>order2){
						listDeviceCompareB = 1;
					}else {
						listDeviceCompareB = 0;
					}

				}
			} else if (getSortMode(DeviceFragment.this) == 4) {

				int expDays1 = getSortWeight(DeviceFragment.this,info1);
				int expDays2 = getSortWeight(DeviceFragment.this,info2);

				// Weights above zero go first, largest first, e.g. 30 before 7. When neither
				// weight is above zero, online devices come first, then the serial decides.
				if (expDays1 <= 0 && expDays2 <= 0) {
					if (info1.isOnline && !info2.isOnline) {
						listDeviceCompareB = -1;
					} else if (!info1.isOnline && info2.isOnline) {
						listDeviceCompareB = 1;
					} else {
						String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
						String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
						listDeviceCompareB = mac1.compareTo(mac2);
					}

				} else if (expDays1 >= 0 && expDays2 < 0) {
					listDeviceCompareB = -1;
				} else if (expDays1 < 0 && expDays2 >= 0) {
					listDeviceCompareB = 1;
				} else {
					if (expDays1 > expDays2) {
						listDeviceCompareB = -1;
					} else if (expDays1 < expDays2) {
						listDeviceCompareB = 1;
					} else {
						listDeviceCompareB = 0;
					}

				}
			} else if (getSortMode(DeviceFragment.this) == 5) {

				String fish1 = getDevicePresenter(DeviceFragment.this).getSortKey(info1.getSN());
				String fish2 = getDevicePresenter(DeviceFragment.this).getSortKey(info2.getSN());

				// Shared devices always sort after the user's own devices. Between two shared
				// devices, online comes first, then serial.
				if(info1.isSharedDev()||info2.isSharedDev()){
					if(info1.isSharedDev() && !info2.isSharedDev()){
						listDeviceCompareB = 1;

					}else if (!info1.isSharedDev() && info2.isSharedDev()){
						listDeviceCompareB = -1;

					}else {
						if (info1.isOnline && !info2.isOnline) {
							listDeviceCompareB = -1;
						} else if (!info1.isOnline && info2.isOnline) {
							listDeviceCompareB = 1;
						} else {
							String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
							String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
							listDeviceCompareB = mac1.compareTo(mac2);
						}
					}
				}else {
					boolean retCompare = StringUtils.contrast(fish1, fish2);
					if (retCompare) {
						String sn1 = BytesUtils.bytesToString(info1.st_0_Devmac);
						String sn2 = BytesUtils.bytesToString(info2.st_0_Devmac);
						listDeviceCompareB = sn1.compareTo(sn2);
					} else {
						// The arguments are swapped, so sort keys run in descending order. Devices
						// with equal keys fall back to ascending serial.
						listDeviceCompareB = fish2.compareTo(fish1);
					}
				}
			} else if (getSortMode(DeviceFragment.this) == 0) {

				//按在线状态排
				if (info1.isOnline && !info2.isOnline) {
					listDeviceCompareB = -1;
				} else if (!info1.isOnline && info2.isOnline) {
					listDeviceCompareB = 1;
				} else {
					String fish1 = getDevicePresenter(DeviceFragment.this).getSortKey(info1.getSN());
					String fish2 = getDevicePresenter(DeviceFragment.this).getSortKey(info2.getSN());

					// Both devices have the same online state here. Shared devices go last, and
					// equal keys fall back to the serial, as in mode 5.
					if(info1.isSharedDev()||info2.isSharedDev()){
						if(info1.isSharedDev() && !info2.isSharedDev()){
							listDeviceCompareB = 1;

						}else if (!info1.isSharedDev() && info2.isSharedDev()){
							listDeviceCompareB = -1;
						}else {
							String sn1 = BytesUtils.bytesToString(info1.st_0_Devmac);
							String sn2 = BytesUtils.bytesToString(info2.st_0_Devmac);
							listDeviceCompareB = sn1.compareTo(sn2);
						}
					}else {
						boolean retCompare = StringUtils.contrast(fish1, fish2);
						if (retCompare) {
							String sn1 = BytesUtils.bytesToString(info1.st_0_Devmac);
							String sn2 = BytesUtils.bytesToString(info2.st_0_Devmac);
							listDeviceCompareB = sn1.compareTo(sn2);
						}else {
							listDeviceCompareB = fish2.compareTo(fish1);
						}
					}
				}
			} else {
				listDeviceCompareB = 0;
			}
			return listDeviceCompareB;
		}
	}

	public class SortDevicesTask extends AsyncTask<Void, Void, List<SDBDeviceInfo>> {

		public SortDevicesTask() {

		}

		@Override
		public List<SDBDeviceInfo> doInBackground(Void... voids) {
			DebugLog.logErrorMessage("lmy1","doInBackground");
			if (getDevicePresenter(DeviceFragment.this) == null || getDevicePresenter(DeviceFragment.this).getDeviceList() == null) {
				return null;
			}
			// The sort runs on a copy, so the presenter's list is never reordered off the main
			// thread while the UI may still read it.
			List<SDBDeviceInfo> devices = new ArrayList<>(getDevicePresenter(DeviceFragment.this).getDeviceList());
			try {
				// A failing comparison is only logged, and the copy is returned in whatever order
				// it reached.
				Collections.sort(devices, new DeviceComparator());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return devices;
		}

		@Override
		public void onCancelled(List<SDBDeviceInfo> devices) {
			super.onCancelled(devices);
			DebugLog.logErrorMessage("lmy1","onCancelled");
		}

		@Override
		public void onPostExecute(List<SDBDeviceInfo> devices) {
			super.onPostExecute(devices);
			DebugLog.logErrorMessage("lmy1","onPostExecute");
			if (devices == null || getDevicePresenter(DeviceFragment.this) == null || getDevicePresenter(DeviceFragment.this).getDeviceList() == null) {
				return;
			}
			List<SDBDeviceInfo> deviceList = getDevicePresenter(DeviceFragment.this).getDeviceList();
			// The sorted copy is written back only when its size still matches the live list. If
			// devices were added or removed while the sort ran, the stale copy is dropped and the
			// live list stays as it is. The list is cleared and refilled in place, so whatever
			// holds this same list instance sees the new order.
			if (deviceList.size() == devices.size()) {
				deviceList.clear();
				deviceList.addAll(devices);
				getListAdapter(DeviceFragment.this).refreshAll(deviceList);
				DataCenter.getInstance().setDeviceList(deviceList);
				setRefreshFlag(DeviceFragment.this, true);
				stopDeviceRequest(DeviceFragment.this);
			}
		}
	}

}
