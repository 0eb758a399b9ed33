/*
 * Keeps one shared manager that requests device configurations through FunSDK, parses the JSON
 * replies into objects and binds their fields to ConfigView widgets. Each request (requestConfig,
 * toggleConfig, the sendCommand methods) first stores a target Class or a template list in
 * configValues under the module name. The SDK answer arrives in OnFunSDKResult, which sends
 * successful payloads to handleConfigData and failures to notifyListeners. handleConfigData
 * replaces the stored class with the parsed object, flattens it into objectMap under a
 * "moduleName:" prefix, pushes field values into matching views and then notifies every registered
 * listener. saveConfig runs the reverse path: it copies view values back before serialising the
 * stored object, and the device serial, SDK id and listener map are static, so every instance
 * shares them.
 */
package push;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.JsonFlattener;

import app.context.ActivityTracker;
import app.loading.LoadingDialog;
import common.BytesUtils;
import errors.ErrorHandler;
import config.ConfigListener;
import listener.MessageListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述:新配置管理
 * <br>
 */
public class ConfigManager implements IFunSDKResult {

    /**
     * Shared instance, created lazily by either obtain method; both obtain methods rebind its
     * context, and its device if an sn is given, on every call.
     */
    public static ConfigManager instance;
    /**
     * Static, so a device switch made through setDeviceSn is seen by every holder; also the lookup
     * key passed to DataCenter.getDeviceByMac.
     */
    public static String deviceSn;
    /**
     * Id under which FunSDK delivers results to OnFunSDKResult; the current value is passed back
     * into GetId on each re-registration.
     */
    public static int sdkId;
    public Context context;
    /**
     * 密码或用户名错误时，登录对话框使用的回调
     */
    public CaptureListener callback;
    /**
     * 配置库，key 为模块名称 value 为配置类或配置类的集合
     */
    public HashMap<String, Object> configValues = new HashMap<>();
    /**
     * 视图列表
     */
    public HashMap<Object, ConfigView> viewMap = new HashMap<>();
    /**
     * Filled by JsonFlattener with keys prefixed by "moduleName:"; updateView and writeView look
     * objects up here by ConfigView.getClassName(), and removeConfig drops entries by that prefix.
     */
    public HashMap<String, Object> objectMap = new HashMap<>();
    /**
     * Keyed by module name, so registering again under the same name replaces the earlier
     * listener; every constructor call reassigns it to a new empty map.
     */
    public static HashMap<String, ConfigListener> listeners;

    /**
     * setDeviceSn sets this from the channel count of the current device.
     */
    public boolean hasMultipleChannels;

    /**
     * 获取配置管理单例并注册监听
     *
     * @param context
     * @param moduleName 不能重复
     * @param listener
     * @return
     */
    public static ConfigManager obtainWithMessageListener(Context context, String moduleName, String sn, MessageListener listener) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        // setContext also clears callback, so setCallback has to be called again after each obtain
        // if the login dialog is wanted.
        instance.setContext(context);
        // A null or empty sn keeps the current device and its cached configs.
        if (!StringUtils.isStringNULL(sn)) {
            instance.setDeviceSn(sn);
        }
        if (listener != null) {
            // A MessageListener stored here also receives the raw Message and MsgContent in
            // notifyListeners.
            listeners.put(moduleName, listener);
        }
        return instance;
    }

    /**
     * 获取配置管理单例并注册监听
     *
     * @param context
     * @param moduleName
     * @param sn
     * @param listener
     * @return
     */
    public static ConfigManager obtainWithListener(Context context, String moduleName, String sn, ConfigListener listener) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        instance.setContext(context);
        if (!StringUtils.isStringNULL(sn)) {
            instance.setDeviceSn(sn);
        }
        if (listener != null) {
            listeners.put(moduleName, listener);
        }
        return instance;
    }

    /**
     * Resets the static listener map and registers with FunSDK, so constructing a second instance
     * drops every listener registered so far.
     */
    public ConfigManager() {
        listeners = new HashMap<>();
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * 通知全部监听<br>
     * 失败且不是设置配置时，会移除对应的配置
     *
     * @param message
     * @param msgContent
     * @param moduleName 发送协议时的命令字
     * @param bSuccess   是否成功
     * @param flag       0 获取配置，1 设置配置，2 内部指令
     * @param showLoading  是否关闭loading
     */
    public final void notifyListeners(Message message, MsgContent msgContent, String moduleName, boolean bSuccess, int flag, boolean showLoading) {

        //失败移除配置
        if (!bSuccess && flag != 1) {
            // A failed get (flag 0) or internal command (flag 2) discards the module's cached
            // object, flattened fields and bound views; a failed set (flag 1) keeps them so the
            // previous values stay available.
            removeConfig(moduleName);
        }
        //通知全部界面
        if (listeners.size() > 0) {
            // Every listener hears about every module's result, whatever name it registered under,
            // so listeners filter by moduleName themselves.
            Iterator<Map.Entry<String, ConfigListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ConfigListener> listener = iterator.next();
                ConfigListener configListener = listener.getValue();

                if (configListener != null) {
                    if (bSuccess) {
                        configListener.onConfigResult(moduleName, flag);
                    } else {
                        configListener.onConfigError(moduleName, flag);
                    }
                    // For a toggleConfig cache hit, message and msgContent are null here.
                    if (configListener instanceof MessageListener) {
                        ((MessageListener) configListener).onMessageResult(message, msgContent);
                    }
                }
            }
        }
        // Callers pass bExistenceAbil here, which OnFunSDKResult takes from a non-negative seq.
        if (showLoading) {
            //消息回来都dismiss，不严谨
            LoadingDialog.getInstance(context).dismiss();
        }

    }


    /**
     * 获取配置
     *
     * @param moduleName 发送的命令字 @see HandleConfigData
     * @param chnId      通道号
     * @param clazz      匹配的转类对象
     * @param bQueryCaps 为false时标志位为-1
     * @param showLoading  是否显示loading
     */
    public void requestConfig(String moduleName, int chnId, int timeoutMillisecond, Class<?> clazz, boolean bQueryCaps, boolean showLoading) {
        if (showLoading) {
            LoadingDialog.getInstance(context).show();
        }

        // The class is stored only when nothing is cached, so an earlier parsed object or template
        // list is kept and later chosen by handleConfigData as the parse type.
        if (!configValues.containsKey(moduleName)) {
            configValues.put(moduleName, clazz);
        }

        int flags = 0;
        if (!bQueryCaps) {
            // Any negative value marks "no capability query"; OR with -1 always yields -1.
            flags |= -1;
        }

        if (!showLoading) {
            // Subtracting keeps the sign while adding 16 to the magnitude: -1 becomes -17, whose
            // absolute value 17 still has bit 0x10 set, the bit OnFunSDKResult tests after
            // Math.abs; with bQueryCaps true, 0 | 16 gives 16.
            flags = flags < 0 ? flags - 16 : flags | 16;
        }

        FunSDK.DevGetConfigByJson(
                sdkId
                , deviceSn
                , moduleName
                , 1024
                , chnId
                , timeoutMillisecond
                , flags);
    }

    public void requestConfigDefault(String moduleName, int chnId, Class<?> clazz, boolean bQueryCaps) {
        // Fixed 5000 ms timeout with the loading dialog shown.
        requestConfig(moduleName, chnId, 5000, clazz, bQueryCaps, true);
    }

    /**
     * Same 5000 ms timeout, but the caller decides whether the dialog is shown.
     */
    public void requestConfigWithFlags(String moduleName, int chnId, Class<?> clazz, boolean bQueryCaps, boolean showLoading) {
        requestConfig(moduleName, chnId, 5000, clazz, bQueryCaps, showLoading);
    }

    /**
     * Toogle 数据获取配置信息，如果配置信息已存在则不发起协议。(Fetches configuration data; no request is sent if it already exists)<br>
     *
     * @param moduleName 发送的命令字
     * @param chnId      通道号
     * @param clazz      匹配的转类对象
     * @param showLoading  是否显示loading
     */
    public void toggleConfig(String moduleName, int chnId, int timeoutMillisecond, Class<?> clazz, boolean bQueryCaps, boolean showLoading) {
        if (showLoading) {
            LoadingDialog.getInstance(context).show();
        }

        // Any cached entry, even a bare Class whose reply never arrived, short-circuits the
        // request: views are refreshed and listeners get an immediate success with flag 0.
        if (configValues.containsKey(moduleName)) {
            //设置界面内容
            applyViewsFor(moduleName);
            // The last argument is bQueryCaps, so whether notifyListeners dismisses the dialog
            // follows bQueryCaps rather than showLoading.
            notifyListeners(null, null, moduleName, true, 0, bQueryCaps);
        } else {
            configValues.put(moduleName, clazz);
            int flags = 0;
            if (!bQueryCaps) {
                flags |= -1;
            }
            if (!showLoading) {
                flags = flags < 0 ? flags - 16 : flags | 16;
            }
            FunSDK.DevGetConfigByJson(
                    sdkId
                    , deviceSn
                    , moduleName
                    , 1024
                    , chnId
                    , timeoutMillisecond
                    , flags);
        }
    }

    /**
     * 一般toggle就8000吧
     *
     * @param moduleName     模块名称，自定义
     * @param chnId          通道号
     * @param clazz          转成的类
     * @param bExistenceAbil 为false时标志位为-1
     */
    public void toggleConfigDefault(String moduleName, int chnId, Class<?> clazz, boolean bExistenceAbil) {
        // 8000 ms timeout with the loading dialog shown.
        toggleConfig(moduleName, chnId, 8000, clazz, bExistenceAbil, true);
    }

    /**
     * SDK 回调：处理获取配置、设置配置和内部指令的结果
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // The command name carried by the result is the key into configValues and the module name
        // given to listeners.
        String moduleName = msgContent.str;
        // A non-negative seq means the request was sent with bQueryCaps true; the sign is then
        // stripped and written back into msgContent.seq, so listeners see the magnitude, e.g. -17
        // becomes 17.
        boolean bExistenceAbil = msgContent.seq >= 0 ? true : false;
        int flag = msgContent.seq = Math.abs(msgContent.seq);  //恢复成原值
        switch (message.what) {
            //获取配置
            case 5128: {
                if (message.arg1 < 0) {
                    //结果为负数(Result is negative)
                    if (message.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || message.arg1 == -11318) {  //密码错误
                        // The login dialog appears only when this manager's context has the same
                        // class as the current activity and a callback was set; any exception
                        // while checking is printed and ignored.
                        try {
                            if (StringUtils.contrast(this.context.getClass().getName(), ActivityTracker.getCurrent().getClass().getName())) {
                                if (callback != null) {
                                    CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(deviceSn), message.what, FunSDK.TS("TR_Tip_Device_Password_Error"),
                                            2, true, callback, true);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        if (bExistenceAbil) {
                            //结束动画
                            LoadingDialog.getInstance(context).dismiss();
                        }
                        // Returning here skips notifyListeners, so no listener is told and the
                        // module's cached entry is not removed.
                        return 0;
                    } else if (message.arg1 == -11302) {//用户名无效
                        try {
                            if (StringUtils.contrast(this.context.getClass().getName(), ActivityTracker.getCurrent().getClass().getName())) {
                                if (callback != null) {
                                    CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(deviceSn), message.what, FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                            1, true, callback, true);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        if (bExistenceAbil) {
                            //结束动画
                            LoadingDialog.getInstance(context).dismiss();
                        }
                        return 0;
                    } else if (message.arg1 == EFUN_ERROR.EE_DEV_CONFIG_NOT_SUPPORT) {
                        if (bExistenceAbil) {
                            LoadingDialog.getInstance(context).dismiss();
                        }
                        // An unsupported config also ends without a listener call: the dialog is
                        // dismissed when bExistenceAbil, and the entry stays in configValues.
                        return 0;
                    } else {//提示错误
                        // Bit 0x10 set, as for no-loading requests, suppresses user-facing errors;
                        // otherwise a timeout is only logged and other codes go to ErrorHandler.
                        if ((flag & 0x10) != 16) {
                            if (message.arg1 == EFUN_ERROR.EE_DVR_SDK_TIMEOUT) {
                                Log.e("ConfigManager", "msg.what:" + message.what + ",EE_DVR_SDK_TIMEOUT,网络超时");
                            } else {
                                ErrorHandler.getInstance().handleError(message.what, message.arg1, moduleName, false);
                            }
                        }
                    }
                    // Reached for the remaining error codes; with flag 0, notifyListeners then
                    // removes the module's cached config.
                    notifyListeners(message, msgContent, moduleName, false, 0, bExistenceAbil);
                } else {
                    if (msgContent.pData != null) {
                        // Payload bytes are decoded to a JSON string and parsed against whatever
                        // configValues holds for the module.
                        handleConfigData(message, msgContent, BytesUtils.dataToString(msgContent.pData), moduleName, 0, bExistenceAbil);
                    } else {
                        // A success code without payload is reported as a failure, which drops the
                        // cached config.
                        notifyListeners(message, msgContent, moduleName, false, 0, bExistenceAbil);
                    }
                }
            }
            break;
            //设置配置
            case 5129: {
                if (message.arg1 < 0) {
                    // Set results always dismiss the dialog, whatever bExistenceAbil is, and
                    // notify with flag 1, so a failure keeps the cached config.
                    LoadingDialog.getInstance(context).dismiss();
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, moduleName, false);
                    notifyListeners(message, msgContent, moduleName, false, 1, bExistenceAbil);

                } else {
                    LoadingDialog.getInstance(context).dismiss();
                    notifyListeners(message, msgContent, moduleName, true, 1, bExistenceAbil);
                }
            }
            break;
            //内部指令
            case 5131: {
                if (message.arg1 < 0) {
                    // Internal-command failures use flag 2, which removes the cached entry just
                    // like a failed get.
                    notifyListeners(message, msgContent, moduleName, false, 2, bExistenceAbil);
                } else {
                    if (msgContent.pData != null) {
                        handleConfigData(message, msgContent, BytesUtils.dataToString(msgContent.pData), moduleName, 2, bExistenceAbil);
                    } else {
                        // Unlike a get, a successful internal-command reply without payload counts
                        // as success.
                        notifyListeners(message, msgContent, moduleName, true, 2, bExistenceAbil);
                    }
                }
            }
            break;
        }
        return 0;
    }

    /**
     * 是否需要关联数据
     *
     * @param view
     */
    public void addView(ConfigView view) {
        // The key is getKey() followed by getId(); the "moduleName:" prefix checks elsewhere run
        // against this string, and a later view with the same key and id replaces the earlier one.
        viewMap.put(view.getKey() + view.getId(), view);
    }

    /**
     * 添加监听
     *
     * @param moduleName
     * @param configListener
     */
    public void addListener(String moduleName, ConfigListener configListener) {
        if (configListener != null) {
            // A null listener is ignored rather than clearing an existing registration.
            listeners.put(moduleName, configListener);
        }
    }

    /**
     * 将配置信息设置到对应的视图中
     *
     * @param moduleName 发送的命令字 (根据命令字获取对应的类)
     */
    public final void applyViewsFor(String moduleName) {
        for (Map.Entry<Object, ConfigView> objectConfigViewEntry : viewMap.entrySet()) {
            Object key = objectConfigViewEntry.getKey();
            //怕碰到相同的 类:字段 但是moduleName 却不同的情况 在加个判断
            if (key instanceof String && ((String) key).startsWith(moduleName + ":")) {
                updateView(moduleName, objectConfigViewEntry.getValue());
            }
        }
    }

    public final void updateView(String moduleName, ConfigView configView) {
        if (configView == null) {
            return;
        }
        // Views with id -1 are not tied to a field: their getter receives the whole stored config
        // for the module, which is still a Class if nothing has been parsed.
        if (configView.getId() == -1) {//不关联属性
            invokeGetter(configView, configValues.get(moduleName));
            return;
        }

        Object obj = null;
        try {
            // Objects are found by the view's class name in objectMap; a missing object or field,
            // or an access error, disables the view instead of throwing.
            obj = objectMap.get(configView.getClassName());
            if (obj == null) {
                configView.setEnable(false);
                return;
            }
            try {
                Object value;
                // Without a field name the getter computes the value from the whole config; a null
                // result leaves the view unchanged.
                if (configView.getFieldName() == null) {  //没有相应字段，例如对象头（Object packet types, generally nothing to display.）
                    value = invokeGetter(configView, configValues.get(moduleName));
                    if (value != null) {
                        configView.setValue(value);
                    }
                } else {
                    Field field = obj.getClass().getDeclaredField(configView.getFieldName());
                    field.setAccessible(true);
                    // getModifiers() == 1 holds only for a plain public field, so public static or
                    // public final fields are shown only with a JSONField annotation; otherwise
                    // the view is disabled.
                    if (field.getModifiers() == 1 ||
                            field.getAnnotation(JSONField.class) != null) {//public 或有注解就打开
                        //设置键值
                        value = field.get(obj);
                        // Ability views use the field only as a visibility switch: a Boolean as
                        // is, an Integer non-zero means visible, and other types leave visibility
                        // unchanged.
                        if (configView.isAbility()) {
                            if (value instanceof Boolean) {
                                configView.setVisible((Boolean) value);
                            } else if (value instanceof Integer) {
                                configView.setVisible(((Integer) value == 0) ? false : true);
                            }
                        } else {
                            //如果value是String,并且是十六进制，先转一下换
                            if (value instanceof String) {
                                String temp = (String) value;
                                if (!StringUtils.isStringNULL(temp)) {
                                    // A string such as "0x1F" goes through configHexToInt before
                                    // reaching the getter and the view.
                                    if (temp.startsWith("0x")) {
                                        value = BytesUtils.configHexToInt(temp);
                                    }
                                }
                            }

                            // The getter receives the whole config plus the field value and may
                            // replace the value by returning non-null.
                            Object value1 = invokeGetter(configView, configValues.get(moduleName), value);
                            if (value1 != null) {
                                value = value1;
                            }

                            //设置值，设置的前提是可见
                            if (configView.isVisible()) {
                                // Hidden views keep their previous value.
                                configView.setValue(value);
                            }
                        }
                    } else {
                        configView.setEnable(false);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                configView.setEnable(false);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            configView.setEnable(false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            configView.setEnable(false);
        }
    }

    /**
     * Empties cached configs, flattened objects and views but keeps listeners, device sn and
     * sdkId.
     */
    public void clear() {
        configValues.clear();
        viewMap.clear();
        objectMap.clear();
    }

    /**
     * 移除对应命令字的视图，防止作为全局变量时数据错误
     *
     * @param moduleName
     */
    public void removeViewsFor(String moduleName) {
        //移除view
        ArrayList<Object> keyList = new ArrayList<>();
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        Iterator<Map.Entry<Object, ConfigView>> viewIt = viewMap.entrySet().iterator();
        while (viewIt.hasNext()) {
            Map.Entry<Object, ConfigView> entryView = viewIt.next();
            Object key = entryView.getKey();
            //怕碰到相同的 类:字段 但是moduleName 却不同的情况 在加个判断
            if (key instanceof String && ((String) key).startsWith(moduleName + ":")) {
                keyList.add(key);
            }
        }
        for (int i = 0; i < keyList.size(); i++) {
            if (viewMap.containsKey(keyList.get(i))) {
                viewMap.remove(keyList.get(i));
            }
        }
        keyList.clear();
    }

    /**
     * 处理配置数据（Handles configuration data）
     *
     * @param msg
     * @param msgContent
     * @param json       返回的json
     * @param moduleName 发送的命令字
     * @param flag       0 获取配置，1 设置配置，2 内部指令
     * @return true:解析成功, false:解析失败
     */
    public final boolean handleConfigData(Message msg, MsgContent msgContent, String json, String moduleName, int flag, boolean bExistenceAbil) {
        try {
            // The stored entry decides the parse target: a Class directly, a template ArrayList
            // through its first element's class, or an earlier result through its own class.
            if (configValues.containsKey(moduleName)) {
                Object objNet = configValues.get(moduleName);
                // A null entry is reported to listeners as success, yet the method returns false.
                if (objNet == null) {
                    //获取没有成功
                    notifyListeners(msg, msgContent, moduleName, true, flag, bExistenceAbil);
                    return false;
                }
                HandleConfigData mHandleConfigData = new HandleConfigData();
                boolean bSuccess;
                if (objNet instanceof Class) {
                    bSuccess = mHandleConfigData.getDataObj(json, (Class<?>) objNet);
                } else if (objNet instanceof ArrayList) {
                    ArrayList<?> arrayList = (ArrayList) objNet;
                    //通过实际类进行转换,如果为空的话，才会获取list对应的类
                    if (arrayList.size() > 0) {
                        bSuccess = mHandleConfigData.getDataObj(json, arrayList.get(0).getClass());
                    } else {
                        // For an empty template list, objNet.getClass() is ArrayList itself.
                        bSuccess = mHandleConfigData.getDataObj(json, objNet.getClass());
                    }
                } else {
                    bSuccess = mHandleConfigData.getDataObj(json, objNet.getClass());
                }
                //转换成功
                if (bSuccess) {
                    //获取到类
                    Object obj = mHandleConfigData.getObj();
                    if (obj instanceof ArrayList) {
                        ArrayList<?> arrayListRet = (ArrayList) obj;
                        // An empty list result is stored only when the template list was empty
                        // too; if the stored entry was a Class, that Class stays unchanged.
                        if (arrayListRet.size() > 0) {
                            configValues.put(moduleName, obj);
                        } else {
                            //结果为空时，如果发送时是arrayList的实体，则保存其元素的类
                            if (objNet instanceof ArrayList) {
                                if (arrayListRet.size() == 0) {
                                    ArrayList<?> arrayListSend = (ArrayList) objNet;
                                    if (arrayListSend.size() > 0) {
                                        // For example, sending with a one-element list of Foo and
                                        // receiving [] stores Foo.class, so a later reply can
                                        // still be parsed as Foo.
                                        configValues.put(moduleName, arrayListSend.get(0).getClass());
                                    } else {
                                        configValues.put(moduleName, obj);
                                    }
                                }
                            }
                        }
                    } else {
                        configValues.put(moduleName, obj);
                    }

                    // Flattening uses the parsed obj even when configValues got the template's
                    // element class; the "moduleName:" prefix is what removeConfig later matches.
                    JsonFlattener.flattenObject(objectMap, obj.getClass(), obj, moduleName + ":");

                    //设置视图具体值
                    applyViewsFor(moduleName);
                    // Views are updated before listeners run, so a listener already sees refreshed
                    // views and the new getConfigValue result.
                    notifyListeners(msg, msgContent, moduleName, true, flag, bExistenceAbil);
                    return true;
                } else {
                    //转换失败
                    notifyListeners(msg, msgContent, moduleName, false, flag, bExistenceAbil);
                    return false;
                }
            } else {
                //没有对应的配置
                notifyListeners(msg, msgContent, moduleName, true, flag, bExistenceAbil);
            }
        } catch (Exception e) {
            // Any exception while parsing, flattening or updating views becomes a failure
            // notification, which for flag 0 or 2 also removes the module's cached data.
            e.printStackTrace();
            notifyListeners(msg, msgContent, moduleName, false, flag, bExistenceAbil);
        }
        return false;
    }

    /**
     * 获取配置解析成功后的值
     *
     * @param key
     * @return
     */
    public Object getConfigValue(String key) {
        // Returns null both when nothing was requested and when only the target Class is stored,
        // that is, no reply has been parsed yet.
        if (configValues.containsKey(key)) {
            Object value = configValues.get(key);
            if (value instanceof Class) {
                return null;
            } else {
                return value;
            }
        } else {
            return null;
        }
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    //---------------------跟java反射有关------------------------

    /**
     * 调用视图的取值方法
     *
     * @param e     视图
     * @param datas 传递的值
     * @return 返回方法执行结果
     */
    public final Object invokeGetter(ConfigView e, Object... datas) {
        // A missing method or any reflection failure yields null, and a printed stack trace for
        // failures, so callers cannot tell a failed call from a method that returned null.
        Method method = e.getGetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);// 私有方法允许访问
                try {
                    // datas is spread as the method's arguments, so the getter must accept the
                    // count passed: one (config) or two (config, value).
                    return method.invoke(e.getInstanceObj(), datas);// 参数是实例化对象和对应的值
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works like invokeGetter with the view's set method; writeView treats a non-null result as a
     * replacement value.
     */
    public final Object invokeSetter(ConfigView e, Object... datas) {
        Method method = e.getSetMethod();
        if (method != null) {
            try {
                method.setAccessible(true);// 私有方法允许访问
                try {
                    return method.invoke(e.getInstanceObj(), datas);// 参数是实例化对象和对应的值
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通过配置名称移除配置相关，主要用于获取失败
     *
     * @param configName
     */
    public void removeConfig(String configName) {
        // Nothing is removed unless configValues has the key, so objectMap entries under the
        // prefix stay when it does not.
        if (configValues.containsKey(configName)) {
            ArrayList<String> keyList = new ArrayList<>();
            Iterator<Map.Entry<String, Object>> objectIt = objectMap.entrySet().iterator();
            while (objectIt.hasNext()) {
                Map.Entry<String, Object> entryObject = objectIt.next();
                String key = entryObject.getKey();
                if (key.startsWith(configName + ":")) {
                    keyList.add(key);
                }
            }
            for (int i = 0; i < keyList.size(); i++) {
                if (objectMap.containsKey(keyList.get(i))) {
                    objectMap.remove(keyList.get(i));
                }
            }
            // The module's views are unbound too; later results no longer reach them until addView
            // is called again.
            removeViewsFor(configName);
            configValues.remove(configName);
        }
    }

    public void unregister(String fullName) {
        // Clears the context of the whole shared manager, not only for this listener; the next
        // obtain call sets a new one.
        context = null;
        if (listeners.containsKey(fullName)) {
            listeners.remove(fullName);
        }
    }

    /**
     * 发送配置修改
     *
     * @param moduleName 发送的命令字
     * @param chnId      通道号
     * @return 是否成功
     */
    public boolean saveConfig(String moduleName, int chnId, boolean showLoading) {
        // The loading dialog is shown only when showLoading is true and a request is sent.
        Object obj = configValues.get(moduleName);
        // Returns false without sending when the module has no entry.
        if (obj != null) {
            if (showLoading) {
                LoadingDialog.getInstance(context).show();
            }
            //保证值相同
            writeViewsFor(moduleName);
            //转成json格式传递。(Convert to json format for delivery)
            String json = HandleConfigData.getSendData(HandleConfigData.getFullName(moduleName, chnId), "0x01", obj);
            // The reply comes back as a set result, which dismisses the dialog and keeps the cache
            // on failure.
            FunSDK.DevSetConfigByJson(sdkId, deviceSn, moduleName, json, chnId, 8000, showLoading ? 0 : -1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将视图中的值设置入configValue中（Set the value in the view to configvalue）
     *
     * @param moduleName 发送的命令字
     */
    public final void writeViewsFor(String moduleName) {
        Iterator<Map.Entry<Object, ConfigView>> viewIt = viewMap.entrySet().iterator();
        while (viewIt.hasNext()) {
            Map.Entry<Object, ConfigView> entryView = viewIt.next();
            Object key = entryView.getKey();
            if (key instanceof String && ((String) key).startsWith(moduleName + ":")) {
                writeView(moduleName, entryView.getValue());
            }
        }
    }

    //需要保存 实体——json的映射
    public final boolean writeView(String moduleName, ConfigView configView) {
        if (configView == null) {
            return false;
        }
        // Views with id -1 pass the whole stored config to their setter and always count as
        // written.
        if (configView.getId() == -1) {//不关联属性
            invokeSetter(configView, configValues.get(moduleName));
            return true;
        }
        Object obj = null;
        try {
            obj = objectMap.get(configView.getClassName());
            if (obj == null) {
                return false;
            }
            try {
                Object value = configView.getValue();
                // Without a field name the setter receives the config and, when the view has a
                // value, that value as well.
                if (configView.getFieldName() == null) {  //没有相应字段，例如对象头
                    //设置键值
                    if (value == null) {
                        invokeSetter(configView, configValues.get(moduleName));
                        return true;
                    }
                    invokeSetter(configView, configValues.get(moduleName), value);
                    return true;
                } else {
                    // The setter may convert the view value before it is stored by returning
                    // non-null.
                    Object value1 = invokeSetter(configView, configValues.get(moduleName), value);
                    if (value1 != null) {
                        value = value1;
                    }

                    Field field = obj.getClass().getDeclaredField(configView.getFieldName());
                    field.setAccessible(true);
                    Object objectValue = null;
                    // Conversion follows the field type: for an int field "12" becomes 12 and true
                    // becomes 1; a non-numeric string throws NumberFormatException, caught below
                    // as IllegalArgumentException, so false is returned.
                    if (field.getType() == int.class) {//int
                        if (value instanceof String) {
                            objectValue = Integer.valueOf((String) value);
                        } else if (value instanceof Boolean) {
                            objectValue = (Boolean) value ? 1 : 0;
                        } else {
                            objectValue = value;
                        }
                    } else if (field.getGenericType().toString().contains("java.lang.String")) {//String
                        if (value instanceof Integer) {
                            // Integer values for String fields go through maskFromInteger;
                            // anything else becomes its string form, with null turning into
                            // "null".
                            objectValue = BytesUtils.maskFromInteger((Integer) value);
                        } else {
                            objectValue = "" + value;
                        }
                    } else if (field.getType() == boolean.class) {//boolean
                        // For boolean fields only integer 1 and the string "true" give true; other
                        // value types leave objectValue null, so nothing is written.
                        if (value instanceof Integer) {
                            objectValue = ((Integer) value) == 1 ? true : false;
                        } else if (value instanceof String) {
                            objectValue = StringUtils.contrast((String) value, "true");
                        }
                    }

                    //只有非禁用时才写入
                    if (objectValue == null || !configView.isVisible()) {
                        // Hidden views and unsupported types return false without touching the
                        // field.
                        return false;
                    }
                    // The flattened object held in objectMap is changed in place.
                    field.set(obj, objectValue);
                    return true;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送带参数的指令
     *
     * @param moduleName   模块名称
     * @param chnId        通道号
     * @param sendJson     发送的json
     * @param retJsonClass 回调的配置类
     * @param msgId        msgId
     * @param bQueryCaps   为false时msgId取负值
     */
    public void sendCommand(String moduleName
            , int chnId
            , String sendJson
            , Class<?> retJsonClass
            , int msgId
            , boolean bQueryCaps) {
        // Shows the loading dialog by default.
        sendCommandGeneral(moduleName, chnId, sendJson, retJsonClass, msgId, bQueryCaps, true);
    }

    public void sendCommandGeneral(String moduleName
            , int chnId
            , String sendJson
            , Class<?> retJsonClass
            , int msgId
            , boolean bQueryCaps
            , boolean showLoading) {
        if (showLoading) {
            LoadingDialog.getInstance(context).show();
        }
        // Unlike requestConfig this always overwrites the entry, discarding any parsed object for
        // the module; msgId is negated when bQueryCaps is false, e.g. 3 becomes -3, and that sign
        // is what OnFunSDKResult checks in seq.
        configValues.put(moduleName, retJsonClass);
        //发送内部命令字
        FunSDK.DevCmdGeneral(sdkId, deviceSn, chnId, moduleName, -1, 8000, sendJson == null ? null : sendJson.getBytes(), -1, bQueryCaps ? msgId : msgId * -1);
    }

    /**
     * 发送带参数的指令
     *
     * @param moduleName
     * @param chnId
     * @param sendJson
     * @param clazzRetJson
     * @param msgId
     * @param bQueryCaps
     * @param showLoading
     * @param timeOut
     */
    public void sendCommandWithTimeout(String moduleName
            , int chnId, String sendJson
            , Class<?> clazzRetJson
            , int msgId
            , boolean bQueryCaps
            , boolean showLoading
            , int timeOut) {
        if (showLoading) {
            LoadingDialog.getInstance(context).show();
        }
        // Same as sendCommandGeneral but with a caller-chosen timeout.
        configValues.put(moduleName, clazzRetJson);
        //发送内部命令字
        FunSDK.DevCmdGeneral(sdkId, deviceSn, chnId, moduleName, -1, timeOut, sendJson == null ? null : sendJson.getBytes(), -1, bQueryCaps ? msgId : msgId * -1);
    }

    /**
     * 指令回调
     *
     * @param moduleName
     * @param chnId
     * @param sendJson
     * @param retJsonClass
     * @param bQueryCaps
     */
    public void sendCommandDefault(String moduleName
            , int chnId
            , String sendJson
            , Class<?> retJsonClass
            , boolean bQueryCaps) {
        sendCommandWithFlags(moduleName, chnId, sendJson, retJsonClass, bQueryCaps, true);
    }

    /**
     * 指令回调
     *
     * @param moduleName             发送命令字
     * @param chnId                  通道号
     * @param sendJson               数据
     * @param retJsonClass           实体，返回的数据会放到configValue中
     * @param bQueryCaps             为false时标志位为-1
     * @param showLoading 是否显示loading
     */
    public void sendCommandWithFlags(String moduleName
            , int chnId
            , String sendJson
            , Class<?> retJsonClass
            , boolean bQueryCaps
            , boolean showLoading) {

        if (showLoading) {
            LoadingDialog.getInstance(context).show();
        }
        // Overwrites any cached result, so the reply is parsed as retJsonClass.
        configValues.put(moduleName, retJsonClass);

        int flags = 0;
        if (!bQueryCaps) {
            flags |= -1;
        }
        if (!showLoading) {
            flags |= 16;
        }
        //发送内部命令字
        FunSDK.DevCmdGeneral(sdkId, deviceSn, chnId, moduleName, -1, 8000, sendJson == null ? null : sendJson.getBytes(), -1, flags);
    }

    public void setContext(Context context) {
        // A new context drops the login-dialog callback set for the previous screen.
        this.context = context;
        callback = null;
    }

    public void setDeviceSn(String sn) {
        //切换设备时清空配置，注销后重新获取id
        if (!StringUtils.contrast(sn, deviceSn)) {
            clear();
            deviceSn = sn;
            if (sdkId > 0) {
                FunSDK.UnRegUser(sdkId);
                sdkId = FunSDK.GetId(sdkId, this);
            }
        } else {
            // The same device still calls GetId, passing the current id back.
            sdkId = FunSDK.GetId(sdkId, this);
        }
        final SDBDeviceInfo mDevInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
        // An unknown device or one with a single channel yields false.
        hasMultipleChannels = mDevInfo != null && mDevInfo.getChnCount() > 1;
    }

    public void setCallback(CaptureListener callback) {
        this.callback = callback;
    }
}
