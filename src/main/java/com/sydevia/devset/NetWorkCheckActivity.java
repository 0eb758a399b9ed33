/*
 * Runs a device network check screen that sends requests through FunSDK to the device on screen.
 * It asks for the cloud status and DNS config, then on demand pings a chain of targets one at a
 * time. Each ping carries its pingList index as the sequence number. OnFunSDKResult stores each
 * result in pingResults, chooses the next index from that sequence, and ends the chain in
 * showResult. DNS replies arrive through the same callback, with sequence 7 for the read and 8 for
 * a write from the DNS dialog; a successful write starts the check again.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.base.BaseVbActivity;
import app.binding.ActivityNetworkCheckBinding;
import app.context.ActivityTracker;
import app.dialog.DnsSelectDialog;
import app.base.BaseViewModel;

import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetDns;
import com.sydevia.data.PingBean;
import com.sydevia.data.PingInnerBean;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.ViewUtilsKt;

import common.BytesUtils;

import address.AddressUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class NetWorkCheckActivity extends BaseVbActivity<ActivityNetworkCheckBinding, BaseViewModel> {

    /**
     * Indexes matter: 0 and 1 test raw IP reachability, 2 and 3 test name resolution, and 4 is
     * filled in by initView with the router IP, or left empty when none is known.
     */
    public ArrayList<String> pingList = new ArrayList<>(Arrays.asList("223.5.5.5", "8.8.8.8", "cloud.example", "www.microsoft.com", ""));
    public int currentIndex;//当前ping的下标 使用后要清零
    public ArrayList<String> domesticDnsList = new ArrayList<>(Arrays.asList("114.114.114.114", "223.5.5.5", "223.6.6.6"));//国内的dns
    public ArrayList<String> googleDnsList = new ArrayList<>(Arrays.asList("8.8.8.8", "1.0.0.1", "8.8.4.4", "1.1.1.1"));//海外的dns

    public NetDns netDns;//dns

    /**
     * One slot per pingList index, written at currentIndex; it is not reset between runs, so a
     * slot keeps its old value until that ping runs again.
     */
    public final boolean[] pingResults = {false, false, false, false, false}; // 存储每个索引对应的 result


    public NetWorkCheckActivity() {
        super(ActivityNetworkCheckBinding::inflate, BaseViewModel.class);
    }

    @Override
    public void initView() {
        DeviceNameProvider deviceNameProvider = DeviceNameProvider.getInstance(this);
        String routerIp = deviceNameProvider != null ? deviceNameProvider.getRouterIp() : null;
        // An empty entry here makes the chain skip the router ping and report no connection
        // instead.
        pingList.set(4, routerIp == null ? "" : routerIp);
        //请求登录设备状态和dns数据
        requestNetStatus();
        bindListeners();
    }

    /**
     * Both addresses are parsed into the NetDNS config read at startup, then written back to the
     * device with sequence 8, so the reply is handled as a write.
     */
    public final DnsSelectDialog.DnsPickListener dnsCallback = new DnsSelectDialog.DnsPickListener() {
        @Override
        public void onDnsSelected(String dnsAddress, String spareDNSAddress) {
            if (netDns != null) {
                netDns.setAddress(AddressUtils.parse(dnsAddress));
            }
            if (netDns != null) {
                netDns.setSpareAddress(AddressUtils.parse(spareDNSAddress));
            }
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.NetDNS", HandleConfigData.getSendData("NetWork.NetDNS", "0x08", netDns), -1, 8000, 8);
        }
    };

    public final void bindListeners() {
        //返回
        getBinding().xTitleBar.getLeftBtn().setOnClickListener(view -> onBackClick(this, view));
        getBinding().clCheck.setOnClickListener(view -> onStartCheckClick(this, view));
        getBinding().tvSettingDNS.setOnClickListener(view -> onDnsSettingClick(this, view));
    }

    public static final void onBackClick(NetWorkCheckActivity t,View view) {
        t.finish();

    }

    public static final void onStartCheckClick(NetWorkCheckActivity t,View view) {
        ActivityTracker.showMessage(FunSDK.TS("Waiting2"));
        //开始检测
        t.startPing(0);
    }

    public static final void onDnsSettingClick(NetWorkCheckActivity t,View view) {
        // The flag picks which preset list the dialog offers: overseas servers when it is enabled,
        // domestic ones otherwise.
        if (AppConfig.isEnabled(t, "SUPPORT_GOOGLE_AD")) {
            new DnsSelectDialog().showDnsDialog(t,t.googleDnsList,t.dnsCallback,t.netDns);
        } else {
            new DnsSelectDialog().showDnsDialog(t,t.domesticDnsList,t.dnsCallback,t.netDns);
        }
    }

    public final void requestNetStatus(){
        PingBean data = new PingBean();
        data.setName("XmCloudStatus");
        // The two requests use different sequence numbers; 7 marks the DNS read so OnFunSDKResult
        // can tell its reply from a write reply.
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1020, "XmCloudStatus", -1, 40960, new Gson().toJson(data).getBytes(StandardCharsets.UTF_8), 8000, 100);
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.NetDNS", 1024, -1, 8000, 7);
    }


    /**
     * Index must be 0 to 4; it becomes both currentIndex and the request sequence, which drives
     * the next step when the reply arrives.
     */
    public final void startPing(int index) {
        //记录ping的位置
        this.currentIndex = index;

        PingBean data = new PingBean();
        data.setName("Ping");
        PingInnerBean pingBean = new PingInnerBean();
        pingBean.setNum(3);
        pingBean.setTimeout(2);
        pingBean.setURL(pingList.get(index));
        data.setPing(pingBean);

        String jsonString = new Gson().toJson(data);
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1052, "Ping", -1, 4096, jsonString.toString().getBytes(StandardCharsets.UTF_8), 8000, index);
    }


    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        // Every branch of the ping chain either sends the next ping or calls showResult, so
        // exactly one of them ends each run.
        if ("Ping".equals(content != null ? content.str : null)) {
            try {
                String string = BytesUtils.bytesToString(content.pData);
                DebugLog.logErrorMessage("tag1", "index= " + content.seq + string);
                // An empty or blank reply counts as a failed ping rather than being parsed.
                boolean result = TextUtils.isEmpty(string.trim()) ? false : new Gson().fromJson(string, PingBean.class).getPing().isResult();

                pingResults[currentIndex] = result;//每次ping的结果存储

                switch (content.seq) {
                    case 0:
                        startPing(1);
                        break;
                    case 1:
                        // If either public IP answered, the network is up and the domain pings
                        // follow; if both failed, the router IP is pinged to narrow the fault
                        // down, or no connection is reported when the router IP is unknown.
                        if (pingResults[0] || pingResults[1]){
                            startPing(2);
                        }else{
                            if(TextUtils.isEmpty(pingList.get(4))){
                                showResult(false, FunSDK.TS("TR_CLOUD_DEVICE_NO_CONNECT"),content.seq);
                            }else{
                                startPing(4);
                            }

                        }
                        break;

                    case 2:
                        startPing(3);
                        break;

                    case 3:
                        // Both domains failing means a DNS error, both passing means success, and
                        // a single failure names that host, e.g. the text plus pingList.get(3)
                        // when only index 3 failed.
                        if(!pingResults[2] && !pingResults[3] ){
                            showResult(false, FunSDK.TS("TR_CLOUD_DEVICE_DNS_ERROR"),content.seq);
                        }else{
                            if(pingResults[2] && pingResults[3]){
                                showResult(true, FunSDK.TS("TR_CLOUD_DEVICE_NET_SUCCESS"),content.seq);
                            }else{
                                if(!pingResults[2]){
                                    showResult(false, FunSDK.TS("TR_CLOUD_Partial_domain_name_test_failed")+pingList.get(2),content.seq);
                                }else{
                                    showResult(false, FunSDK.TS("TR_CLOUD_Partial_domain_name_test_failed")+pingList.get(3),content.seq);
                                }

                            }
                        }
                        break;
                    // Reached only after both IP pings failed: a reachable router points at router
                    // settings, an unreachable one at the router IP.
                    case 4:
                        if (result) {
                            showResult(false, FunSDK.TS("TR_CLOUD_check_router_configuration"),content.seq);
                        }else{
                            showResult(false, FunSDK.TS("TR_CLOUD_check_router_IP"),content.seq);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A bad or unparsable reply ends the run as no connection, reporting whichever
                // step failed.
                showResult(false, FunSDK.TS("TR_CLOUD_DEVICE_NO_CONNECT"),content.seq);
            }
        }else if ("NetWork.NetDNS".equals(content != null ? content.str : null)) {
            try {
                BytesUtils.bytesToString(content.pData);
                int i = content.seq;
                // Replies with any sequence other than 7 or 8 are ignored.
                if (i != 7) {
                    if (i == 8) {
                        ToastUtils.show(FunSDK.TS("TR_Set_Success"));
                        // Re-runs the whole check after a DNS change, using the same path as a
                        // user tap.
                        getBinding().clCheck.performClick();
                    }
                } else {
                    String result = BytesUtils.bytesToString(content.pData);
                    HandleConfigData<NetDns> netDns1 = new HandleConfigData<>();
                    // netDns is replaced only when the reply parses, so a failed read keeps the
                    // previous value, which may be null.
                    if (netDns1.getDataObj(BytesUtils.bytesToString(content.pData), NetDns.class)) {
                        netDns = netDns1.getObj();
                    }
                    DebugLog.logErrorMessage("tag1", "result : " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /*
    * boolean 是否成功
    * String 文字
    * int seq 失败来源
    * */
    public final void showResult(boolean state, String text,int seq) {
        //更改测试结果
        getBinding().tvNetResult.setText(text);
        // Green text for success, red for failure.
        getBinding().tvNetResult.setTextColor(getResources().getColor(state ? R.color.green_12B5B0: R.color.color_E84C46));

        ViewUtilsKt.setVisibleOrGone(getBinding().tvNetResult, true);
        // Resets the chain position for the next run and dismisses the waiting message shown when
        // the check started.
        currentIndex = 0;
        ActivityTracker.releaseSession();

        // The DNS setting entry appears only for failures that came from the domain steps
        // (sequence 2 or 3), where changing DNS might help.
        ViewUtilsKt.setVisibleOrGone(getBinding().tvSettingDNS, !state && (3 == seq || 2 == seq));

    }

}
