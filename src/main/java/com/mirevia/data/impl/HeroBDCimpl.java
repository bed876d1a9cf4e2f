/*
 * Turns app activity into analytics events and sends each one as a single "data" JSON string
 * through an SLS LogProducerClient. init must run first. It reads the endpoint and credentials,
 * from manifest meta-data when the SDK type is "android" and otherwise from setInitValue, then
 * builds the producer config and client. After that it fires the self-collected events
 * channel_info (when pending), sdk_init_success, device_info and app_install or app_recall. Public
 * track and user log methods build a header map, filter caller properties through strongCheckMap,
 * add SDK, public and dynamic attributes, and pass the result to aliLogUpdata. The static login
 * ids, public attributes and dynamic providers are shared by every event method, and isAllowInit
 * permits only one completed initialization.
 */
package com.mirevia.data.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.mirevia.data.HeroBDC;
import com.mirevia.data.bean.AliConfig;
import com.mirevia.data.bean.CheckUnit;
import com.mirevia.data.callback.BDCConfigCallBack;
import com.mirevia.data.callback.DynamicPublicAttribute;
import com.mirevia.data.callback.DynamicPublicAttributeValue;
import com.mirevia.data.callback.InitCallBack;
import com.mirevia.data.callback.InitComplete;
import com.mirevia.data.config.BDCConfig;
import com.mirevia.data.util.AllowLog;
import com.mirevia.data.util.Keys;
import com.mirevia.data.util.MLog;
import com.mirevia.data.util.PluginHandle;
import com.mirevia.data.util.SaveData;
import com.mirevia.data.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton holding all SDK state. Until init has built client, any path that
 * reaches aliLogUpdata throws inside its caller's catch block and the event is lost.
 */
public class HeroBDCimpl {

    /**
     * Context used by init to read manifest meta-data, the upload config JSON and the files
     * directory for persistent log storage.
     */
    private Activity mActivity;
    /**
     * Sent as #appkey on every event. An empty value only produces a warning in init; it does not
     * stop initialization.
     */
    private String BDC_APP_KEY = "";
    private String BDC_ENDPOINT = "";
    /**
     * These connection values are overwritten by init from meta-data when the SDK type is
     * "android", so setInitValue only matters on other SDK types.
     */
    private String BDC_ACCESSKEY_ID = "";
    private String BDC_ACCESS_KEY_SECRET = "";
    private String BDC_PROJECT_NAME = "";
    private String BDC_STORE_NAME = "";
    /**
     * The three channel ids stay empty strings until setChannelInfo sets them, and they are copied
     * into every event by allTrackPublic.
     */
    private String channelId = "";
    private String appChannelId = "";
    private String imgChannelId = "";
    /**
     * Read only inside init, so setDebug must be called before init for the "_test" store suffix
     * to apply.
     */
    private boolean debugBDCSDK = false;
    /**
     * Static login identity. Both are null until onLogin and again after onLogout, and are then
     * written as JSON null because serialization keeps null values.
     */
    private static String AccountId;
    private static String RoleKey;
    /**
     * Previous active time in milliseconds. checkAppInstall sets it just before the app_recall
     * event, and selfEvent reads it for #prev_active_time.
     */
    private long lastActiveTime = 0;
    /**
     * Static map of track-only public attributes. getPublicAttribute hands out this same map, so
     * changes a caller makes to it also change later track logs.
     */
    private static Map<String, Object> publicAttribute = new HashMap<>();
    private static DynamicPublicAttribute dynamicPublicAttribute = null;
    private static DynamicPublicAttributeValue dynamicPublicAttributeValue = null;
    /**
     * volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile HeroBDCimpl mInstance = null;
    /**
     * Pending flag meaning channel info arrived but its channel_info event has not been sent yet.
     * It is cleared whenever that event is sent.
     */
    private boolean channelEvent = false;
    /**
     * Stays true after every failed init, so init can be retried. It is set to false only on the
     * path that has built the client.
     */
    private boolean isAllowInit = true;
    /**
     * Lets the upload callback tell the plugin layer which successful upload was the first for
     * this instance.
     */
    private boolean isFirstLogUpload = true;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static HeroBDCimpl getInstance() {
        if (mInstance == null) {
            synchronized (HeroBDCimpl.class) {
                if (mInstance == null) {
                    mInstance = new HeroBDCimpl();
                }
            }
        }
        return mInstance;
    }


    /**
     * Also turns on MLog output globally through AllowLog, not only the test store name.
     */
    public void setDebug() {
        debugBDCSDK = true;
        AllowLog.getInstance().setAllowLog(true);
    }


    /**
     * 手动设置初始化参数
     *
     * @param app_key          需填写app_key
     * @param endpoint         需填写endpoint
     * @param accesskey_id     需填写accesskey_id
     * @param access_key_secret 需填写access_key_secret
     * @param project_name     需填写project_name
     * @param store_name       需填写store_name
     */
    public void setInitValue(String app_key, String endpoint, String accesskey_id, String access_key_secret,
                             String project_name, String store_name) {

        // Values are stored as given, with no checks here. init validates them later and adds the
        // URL scheme to the endpoint.
        BDC_APP_KEY = app_key;
        BDC_ACCESSKEY_ID = accesskey_id;
        BDC_ACCESS_KEY_SECRET = access_key_secret;
        BDC_PROJECT_NAME = project_name;
        BDC_STORE_NAME = store_name;
        BDC_ENDPOINT = endpoint;
    }


    /**
     * 设置主事件Activity上下文
     */
    public void setActivity(Activity activity) {
        // A null activity is rejected and the previous activity is kept. init also replaces
        // mActivity with its own argument.
        if (activity == null) {
            MLog.error("BDCSDK-setActivity", "BDCSDK-setActivity接口调用时传入Activity不允许为null");
            return;
        }
        mActivity = activity;
    }


    /**
     * 接入方手动传入渠道信息
     *
     * @param channel_id     渠道id
     * @param app_channel_id app渠道id
     * @param img_channel_id img渠道id
     */
    public void setChannelInfo(String channel_id, String app_channel_id, String img_channel_id) {
        // Each empty argument leaves the previously stored id unchanged. So setChannelInfo("c1",
        // "", null) updates only channelId and still marks the event as pending.
        try {
            //渠道id
            if (!TextUtils.isEmpty(channel_id)) {
                this.channelId = channel_id;
                channelEvent = true;
            }
            //app渠道id
            if (!TextUtils.isEmpty(app_channel_id)) {
                this.appChannelId = app_channel_id;
                channelEvent = true;
            }
            //img渠道id
            if (!TextUtils.isEmpty(img_channel_id)) {
                this.imgChannelId = img_channel_id;
                channelEvent = true;
            }
            MLog.info("当前通过setChannelInfo接口传入渠道信息-channel_id：", channel_id);
            MLog.info("当前通过setChannelInfo接口传入渠道信息-app_channel_id：", app_channel_id);
            MLog.info("当前通过setChannelInfo接口传入渠道信息-img_channel_id：", img_channel_id);

            // Before init, isAllowInit is true, so the event stays pending and init sends it once
            // the client exists. After init it is sent immediately.
            if (channelEvent) {
                if (!isAllowInit) {
                    channelEvent = false;
                    selfEvent("channel_info");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("BDCSDK-setChannelInfo", "BDCSDK-setChannelInfo接口调用时传入发生异常：" + e.getMessage());
        }
    }


    /**
     * 初始化接口
     *
     * @param activity 接入方主事件Activity上下文
     * @param back     初始化回调函数,由接入方定义
     */
    public void init(Activity activity, InitCallBack back, InitComplete complete) {
        // Runs the full setup only while isAllowInit is true. Any exception in the body is
        // reported through back.bdcFail and pluginInit(false).
        if (isAllowInit) {
            try {
                mActivity = activity;
                String bdc_endpoint = "";
                // The "android" type takes every value, app key included, from manifest meta-data
                // and overrides anything passed to setInitValue. Other types use the stored
                // fields, and only the endpoint is copied into the local variable.
                if (HeroBDC.getInstance().getSdkType().equals("android")) {
                    //读取配置bdc_app_key
                    BDC_APP_KEY = Utils.readApplicationMetaData(mActivity, Keys.BDC_APP_KEY);
                    BDC_ACCESSKEY_ID = Utils.readApplicationMetaData(mActivity, Keys.BDC_ACCESSKEY_ID);
                    BDC_ACCESS_KEY_SECRET = Utils.readApplicationMetaData(mActivity, Keys.BDC_ACCESS_KEY_SECRET);
                    BDC_PROJECT_NAME = Utils.readApplicationMetaData(mActivity, Keys.BDC_PROJECT_NAME);
                    BDC_STORE_NAME = Utils.readApplicationMetaData(mActivity, Keys.BDC_STORE_NAME);
                    bdc_endpoint = Utils.readApplicationMetaData(mActivity, Keys.BDC_ENDPOINT);
                } else {
                    // The endpoint is read into a local variable first so that the stored field is
                    // only replaced by its normalized form below.
                    bdc_endpoint = BDC_ENDPOINT;
                }

                // An empty endpoint fails before any other check, leaving isAllowInit true so the
                // caller can fix the configuration and call init again.
                if (TextUtils.isEmpty(bdc_endpoint)) {
                    MLog.error("BDCSDK初始化", "endpoint值为空，请检查");
                    PluginHandle.getInstance().pluginInit(false);
                    back.bdcFail("endpoint值为空，请检查");
                    return;
                }

                if (bdc_endpoint.startsWith("http")) {
                    BDC_ENDPOINT = bdc_endpoint;
                    MLog.success("bdc_endpoint配置：",
                            "用户配置bdc_endpoint值前缀包含http，说明用户指定了网络请求方式。SDK将使用用户配置的网络请求方式");
                } else {
                    BDC_ENDPOINT = "https://" + bdc_endpoint;
                    MLog.success("bdc_endpoint配置：",
                            "用户配置bdc_endpoint值前缀不包含http，则说明用户未指定http请求，默认使用https请求。SDK已为bdc_endpoint前拼接https://");
                }
                // 校验参数
                if (!TextUtils.isEmpty(BDC_ENDPOINT) &&
                        !TextUtils.isEmpty(BDC_ACCESSKEY_ID) &&
                        !TextUtils.isEmpty(BDC_ACCESS_KEY_SECRET) &&
                        !TextUtils.isEmpty(BDC_PROJECT_NAME) &&
                        !TextUtils.isEmpty(BDC_STORE_NAME)) {

                    // The access key secret is masked in this log line while the other connection
                    // values are printed in full.
                    MLog.success("初始化阿里云SDK所需参数配置：",
                            "\nbdc_endpoint：" + BDC_ENDPOINT +
                                    "\nbdc_accesskey_id：" + BDC_ACCESSKEY_ID +
                                    "\nbdc_access_key_secret：" + "******" +
                                    "\nbdc_project_name：" + BDC_PROJECT_NAME +
                                    "\nbdc_store_name：" + BDC_STORE_NAME);

                    if (TextUtils.isEmpty(BDC_APP_KEY)) {
                        if (HeroBDC.getInstance().getSdkType().equals("android")) {
                            MLog.error("请检查AndroidManifest.xml中<meta-data android:name=\"bdc_app_key\"/> 是否存在且其值不为空", "");
                        } else {
                            MLog.error("请在项目配置中检查是否设置了<bdc_app_key>且其值不为空", "");
                        }
                    }
                    //设置debug模式
                    String storeName = BDC_STORE_NAME;
                    // In debug mode only the store name sent to the producer changes.
                    // BDC_STORE_NAME itself keeps the configured value.
                    if (debugBDCSDK) {
                        storeName = BDC_STORE_NAME + "_test";
                    }
                    // 上报客户端类型(为固定值)
                    config = new LogProducerConfig(BDC_ENDPOINT, BDC_PROJECT_NAME, storeName,
                            BDC_ACCESSKEY_ID, BDC_ACCESS_KEY_SECRET);
                    // Every log produced through this config carries the topic "CLIENT".
                    config.setTopic("CLIENT");

                    // Batching, buffering, persistence and thread settings come from the AliConfig
                    // object parsed from Utils.getALiJson, and are copied one by one into the
                    // producer config.
                    AliConfig aliConfig = JSON.parseObject(Utils.getALiJson(mActivity), AliConfig.class);
                    MLog.info("初始化日志上传配置", aliConfig.toString());
                    config.setPacketLogBytes(aliConfig.getPacketLogBytes());
                    config.setPacketLogCount(aliConfig.getPacketLogCount());
                    config.setPacketTimeout(aliConfig.getPacketTimeout());
                    config.setMaxBufferLimit(aliConfig.getMaxBufferLimit());
                    config.setPersistentMaxFileCount(aliConfig.getPersistentMaxFileCount());
                    config.setPersistentMaxFileSize(aliConfig.getPersistentMaxFileSize());
                    config.setPersistentMaxLogCount(aliConfig.getPersistentMaxLogCount());
                    // The configured path is appended to the app files directory after a
                    // separator. For a configured path "logs" the result is the files directory
                    // followed by File.separator and "logs".
                    config.setPersistentFilePath(mActivity.getFilesDir() + String.format("%s" + aliConfig.getPersistentFilePath(), File.separator));
                    config.setPersistent(aliConfig.getPersistent());
                    config.setSendThreadCount(aliConfig.getSendThreadCount());
                    config.setDropDelayLog(aliConfig.getDropDelayLog());
                    config.setDropUnauthorizedLog(aliConfig.getDropUnauthorizedLog());
                    config.setPersistentForceFlush(aliConfig.getPersistentForceFlush());

                    // 新建 client
                    client = new LogProducerClient(config, new LogProducerCallback() {
                        // A resultCode of 0 means the upload succeeded. Both outcomes are logged
                        // through MLog.success, and only successful uploads notify the plugin
                        // layer.
                        @Override
                        public void onCall(int resultCode, String reqId, String errorMessage, int rawLength, int compressedLength) {
                            if (resultCode != 0) {
                                MLog.success("BDCSDK日志上传失败：", "resultCode：" + resultCode
                                        + "\nreqId：" + reqId
                                        + "\nerrorMessage：" + errorMessage
                                        + "\nlogBytes：" + rawLength
                                        + "\ncompressedBytes：" + compressedLength);
                            } else {
                                MLog.success("BDCSDK日志上传成功：", "resultCode：" + resultCode
                                        + "\nreqId：" + reqId
                                        + "\nerrorMessage：" + errorMessage
                                        + "\nlogBytes：" + rawLength
                                        + "\ncompressedBytes：" + compressedLength);
                                // The first successful upload reports true to
                                // pluginFirstLogUploadSuccess and every later one reports false,
                                // because the flag is cleared on first use.
                                if (isFirstLogUpload) {
                                    isFirstLogUpload = false;
                                    PluginHandle.getInstance().pluginFirstLogUploadSuccess(true);
                                } else {
                                    PluginHandle.getInstance().pluginFirstLogUploadSuccess(false);
                                }
                            }
                        }
                    });

                    //发送自采集事件
                    isAllowInit = false;
                    // Sends channel info that setChannelInfo received before init, now that client
                    // exists.
                    if (channelEvent) {
                        channelEvent = false;
                        selfEvent("channel_info");
                    }

                    // When BDCConfig reports that the GAID lookup is done, checkDeviceInfo runs
                    // again, so a GAID that arrives after init can still trigger device_info.
                    BDCConfig.getInstance().setBDCConfigCallBack(new BDCConfigCallBack() {
                        @Override
                        public void gaidComplete() {
                            checkDeviceInfo();
                        }
                    });

                    // complete is notified before the self events are queued. back.bdcSuccess is
                    // called only after all of them.
                    complete.initComplete(true);

                    //发送初始化成功自采集事件
                    initSuccessEvent();
                    //校验是否需要触发device_info事件
                    checkDeviceInfo();
                    //校验是否需要触发app_install事件
                    checkAppInstall();
                    // The self-collected events have only been handed to the producer here; the
                    // upload results arrive later through the client callback.
                    MLog.success("BDCSDK初始化", "BDCSDK初始化接口执行完毕，即将回调接入方初始化成功");
                    PluginHandle.getInstance().pluginInit(true);
                    back.bdcSuccess();
                } else {
                    // Failure when any of endpoint, access key id, secret, project name or store
                    // name is empty. Nothing was built, so init may be called again.
                    MLog.error("BDCSDK初始化",
                            "BDCSDK初始化时参数校验错误：" + "请检查AndroidManifest.xml中:\n<meta-data android:name=\"bdc_endpoint\"/>\n<meta-data android:name=\"bdc_accesskey_id\"/>\n<meta-data android:name=\"bdc_access_key_secret\"/>\n<meta-data android:name=\"bdc_project_name\"/>\n<meta-data android:name=\"bdc_store_name\"/> 是否存在且其值不为空");
                    PluginHandle.getInstance().pluginInit(false);
                    back.bdcFail(Utils.initFailMSG("请检查AndroidManifest.xml中:\n<meta-data android:name=\"bdc_endpoint\"/>\n<meta-data android:name=\"bdc_accesskey_id\"/>\n<meta-data android:name=\"bdc_access_key_secret\"/>\n<meta-data android:name=\"bdc_project_name\"/>\n<meta-data android:name=\"bdc_store_name\"/> 是否存在且其值不为空"));
                }
            } catch (Exception e) {
                // Any exception, including one from the config parse or client creation, is
                // reported as an init failure with its message.
                e.printStackTrace();
                MLog.error("BDCSDK初始化", "BDCSDK初始化时发生异常：" + e.getMessage());
                PluginHandle.getInstance().pluginInit(false);
                back.bdcFail(Utils.initFailMSG(e.getMessage()));
            }
        } else {
            // Later calls send pluginInit(false) to the plugin layer but still report bdcSuccess
            // to the caller, without rebuilding the client.
            MLog.error("BDCSDK初始化", "BDCSDK初始化接口在一个游戏生命周期内仅允许调用一次，请勿频繁调用该接口！本次已默认返回初始化成功。");
            PluginHandle.getInstance().pluginInit(false);
            back.bdcSuccess();
        }
    }


    /**
     * 获取数据埋点设备ID
     */
    public String getDeviceId() {
        // Delegates to BDCConfig; the value is returned unchanged and also logged.
        String deviceId = BDCConfig.getInstance().getDeviceId();
        MLog.success("BDC-SDK返回的device_id为:", "<" + deviceId + ">");
        return deviceId;
    }


    /**
     * 登录接口
     */
    public void onLogin(String account_id, String role_key) {
        // An empty account_id rejects the call and keeps the previous identity. role_key is stored
        // without any check, null included.
        try {
            if (TextUtils.isEmpty(account_id)) {
                MLog.error("onLogin接口调用失败", "account_id不可以为空！");
                return;
            }
            AccountId = account_id;
            RoleKey = role_key;
            // The ids are stored before the login event is built, so the event carries the new
            // account and role, and selfEvent also refreshes the stored last active time.
            selfEvent("login");
            PluginHandle.getInstance().pluginOnLogin(account_id, role_key);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("onLogin接口", "onLogin接口异常：" + e.getMessage());
        }
    }


    /**
     * 登出接口
     */
    public void onLogout() {
        // The logout event is sent before the ids are cleared, so it still carries the account and
        // role that are logging out.
        try {
            selfEvent("logout");
            AccountId = null;
            RoleKey = null;
            PluginHandle.getInstance().pluginOnLogout();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("onLogout接口", "onLogout接口异常：" + e.getMessage());
        }
    }


    /**
     * 设置GAID接口
     */
    public void setGAID(String GAID) {
        // Rejects empty values and values that Utils.isAllZeros flags. Otherwise the new GAID is
        // stored whenever it differs from the saved one, since both save branches do the same
        // thing.
        MLog.info("设置GAID接口", "接入方当前调用setGAID接口传入值为：" + GAID);
        try {
            if (!TextUtils.isEmpty(GAID)) {
                if (!Utils.isAllZeros(GAID)) {
                    String gaid = SaveData.getInstance().getData(SaveData.getInstance().gaid);
                    if (TextUtils.isEmpty(gaid)) {
                        SaveData.getInstance().saveData(SaveData.getInstance().gaid, GAID);
                    } else if (!GAID.equals(gaid)) {
                        SaveData.getInstance().saveData(SaveData.getInstance().gaid, GAID);
                    }
                    // clearGaid runs before checkDeviceInfo, so the device info comparison happens
                    // after BDCConfig's GAID state has been reset.
                    BDCConfig.getInstance().clearGaid();
                    checkDeviceInfo();
                    PluginHandle.getInstance().pluginSetGaid(GAID);
                } else {
                    MLog.error("GAID传入错误", "接入方当前传入GAID全部为0，无效。GAID：" + GAID);
                }
            } else {
                MLog.error("GAID传入错误", "接入方当前传入GAID为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("setGAID接口", "setGAID接口异常：" + e.getMessage());
        }
    }


    /**
     * 设置OAID接口
     */
    public void setOAID(String OAID) {
        // Same flow as setGAID except that BDCConfig's state is not cleared before the device info
        // check.
        MLog.info("设置OAID接口", "接入方当前调用setOAID接口传入值为：" + OAID);
        try {
            if (!TextUtils.isEmpty(OAID)) {
                if (!Utils.isAllZeros(OAID)) {
                    String oaid = SaveData.getInstance().getData(SaveData.getInstance().oaid);
                    if (TextUtils.isEmpty(oaid)) {
                        SaveData.getInstance().saveData(SaveData.getInstance().oaid, OAID);
                    } else if (!OAID.equals(oaid)) {
                        SaveData.getInstance().saveData(SaveData.getInstance().oaid, OAID);
                    }
                    checkDeviceInfo();
                    PluginHandle.getInstance().pluginSetOAID(OAID);
                } else {
                    MLog.error("OAID传入错误", "接入方当前传入OAID全部为0，无效。OAID：" + OAID);
                }
            } else {
                MLog.error("OAID传入错误", "接入方当前传入OAID为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("setOAID接口", "setOAID接口异常：" + e.getMessage());
        }
    }


    /**
     * 设置AdsJson接口
     */
    public void setAdsJson(String adsJson) {
        // The value is stored in BDCConfig first because the ads_json event reads it back through
        // getAds_json rather than from the argument.
        MLog.info("设置AdsJson接口", "接入方当前调用setAdsJson接口传入值为：" + adsJson);
        try {
            BDCConfig.getInstance().setAdsJson(adsJson);
            adsJsonEvent(adsJson);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("setAdsJson接口", "setAdsJson接口异常：" + e.getMessage());
        }
    }


    /**
     * SDK初始化完成上报
     */
    private void initSuccessEvent() {
        // Sent once per successful init and carries the full device identifier set.
        selfEvent("sdk_init_success");
    }


    /**
     * adsJson自采集事件
     */
    private void adsJsonEvent(String adsJson) {
        // The adsJson argument is not read; selfEvent takes the value from BDCConfig.
        selfEvent("ads_json");
    }


    /**
     * 自有事件埋点(自采集事件)
     */
    private void selfEvent(String eventName) {

        // Builds one self-collected event. #time is the producer log time multiplied by 1000, so a
        // log time of 1700000000 becomes 1700000000000. The event type is always "track".
        try {
            Log logs = new Log();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("#appkey", BDC_APP_KEY);
            jsonObject.put("#time", logs.getLogTime() * 1000L);
            jsonObject.put("#log_uuid", BDCConfig.getInstance().getLogUuid());
            jsonObject.put("#type", "track");
            jsonObject.put("#device_id", BDCConfig.getInstance().getDeviceId());

            // Each event name picks its own property set. Any other name gets only the common
            // fields added by allTrackPublic.
            Map<String, Object> eventProperties = new HashMap<>();
            jsonObject.put("#event_name", eventName);
            // Login and logout also write the current time as the last active time that
            // checkAppInstall later compares against.
            if (eventName.equals("login")) {
                jsonObject.put("#account_id", AccountId);
                jsonObject.put("#role_key", RoleKey);
                //更新最后活跃时间
                SaveData.getInstance().saveData(SaveData.getInstance().lastActiveTime, "" + logs.getLogTime() * 1000L);
            } else if (eventName.equals("logout")) {
                jsonObject.put("#account_id", AccountId);
                jsonObject.put("#role_key", RoleKey);
                //更新最后活跃时间
                SaveData.getInstance().saveData(SaveData.getInstance().lastActiveTime, "" + logs.getLogTime() * 1000L);
            } else if (eventName.equals("device_info")) {
                eventProperties.put("#oaid", BDCConfig.getInstance().getOAID());
                eventProperties.put("#android_id", BDCConfig.getInstance().getAndroidId());
                eventProperties.put("#idfa", BDCConfig.getInstance().getIDFA());
                eventProperties.put("#idfv", BDCConfig.getInstance().getIDFV());
                eventProperties.put("#gaid", BDCConfig.getInstance().getGAID());
                eventProperties.put("#device_key", BDCConfig.getInstance().getDeviceKey());
                eventProperties.put("#user_agent", BDCConfig.getInstance().getUA());
                assignSelfTrackUnique(eventProperties);
            } else if (eventName.equals("app_install")) {
                jsonObject.put("#account_id", AccountId);
                jsonObject.put("#role_key", RoleKey);
                assignSelfTrackUnique(eventProperties);
            } else if (eventName.equals("app_recall")) {
                jsonObject.put("#account_id", AccountId);
                jsonObject.put("#role_key", RoleKey);
                eventProperties.put("#prev_active_time", lastActiveTime);
                assignSelfTrackUnique(eventProperties);
            } else if (eventName.equals("sdk_init_success")) {
                eventProperties.put("#oaid", BDCConfig.getInstance().getOAID());
                eventProperties.put("#android_id", BDCConfig.getInstance().getAndroidId());
                eventProperties.put("#idfa", BDCConfig.getInstance().getIDFA());
                eventProperties.put("#idfv", BDCConfig.getInstance().getIDFV());
                eventProperties.put("#gaid", BDCConfig.getInstance().getGAID());
                eventProperties.put("#device_key", BDCConfig.getInstance().getDeviceKey());
                eventProperties.put("#user_agent", BDCConfig.getInstance().getUA());
                assignSelfTrackUnique(eventProperties);
            } else if (eventName.equals("ads_json")) {
                eventProperties.put("#ads_json", BDCConfig.getInstance().getAds_json());
                eventProperties.put("#oaid", BDCConfig.getInstance().getOAID());
                eventProperties.put("#android_id", BDCConfig.getInstance().getAndroidId());
                eventProperties.put("#gaid", BDCConfig.getInstance().getGAID());
                eventProperties.put("#device_key", BDCConfig.getInstance().getDeviceKey());
                eventProperties.put("#user_agent", BDCConfig.getInstance().getUA());
                eventProperties.put("#install_time", BDCConfig.getInstance().getInstallTime());
            } else if (eventName.equals("channel_info")) {
                eventProperties.put("#device_key", BDCConfig.getInstance().getDeviceKey());
            }

            // Self events get the SDK common fields but never the public or dynamic attributes,
            // which only mapTrackAddPublic adds.
            allTrackPublic(eventProperties);

            jsonObject.put("properties", eventProperties);
            // WriteMapNullValue keeps keys whose value is null, so a missing id is sent as JSON
            // null instead of being left out.
            logs.putContent("data", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
            // Any exception here, including a null client before init, is caught below, so one
            // failed self event never stops the caller.
            aliLogUpdata(logs);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("自采集事件", "自采集事件上报异常：" + e.getMessage());
        }
    }


    /**
     * 自采集公共属性
     *
     * @param eventProperties properties
     */
    private void assignSelfTrackUnique(Map<String, Object> eventProperties) {
        // Device metrics shared by device_info, app_install, app_recall and sdk_init_success. Each
        // call overwrites any same-named keys already in the map.
        eventProperties.put("#system_language", BDCConfig.getInstance().getSystemLanguage());
        eventProperties.put("#disk", BDCConfig.getInstance().getDisk());
        eventProperties.put("#ram", BDCConfig.getInstance().getRam());
        eventProperties.put("#screen_height", BDCConfig.getInstance().getScreenHeight());
        eventProperties.put("#screen_width", BDCConfig.getInstance().getScreenWidth());
        eventProperties.put("#install_time", BDCConfig.getInstance().getInstallTime());
    }


    /**
     * 游戏打点日志埋点
     * <p>
     * <p>
     * 附加方法uploadTrackLog()，由接入方定义需要上传的参数。适用于“打点日志”
     *
     * @param event_name 事件名
     * @param properties properties 参数以及内容集合
     * @param extra      接口仅限测试使用，接入方请使用 public void uploadTrackLog(String event_name, Map<String,Object> properties)接口
     */
    public void uploadTrackLog(String event_name, Map<String, Object> properties, Map<String, Object> extra) {
        // Test-only variant: extra entries replace top-level header fields after the properties
        // are built.
        try {
            // An invalid event name drops the whole log; checkEventNameValue has already written
            // the error.
            if (checkEventNameValue(event_name)) {
                Log log = new Log();
                Map<String, Object> jsonObject = new HashMap<>();

                jsonObject.put("#appkey", BDC_APP_KEY);
                jsonObject.put("#time", log.getLogTime() * 1000L);
                jsonObject.put("#log_uuid", BDCConfig.getInstance().getLogUuid());
                jsonObject.put("#type", "track");

                jsonObject.put("#device_id", BDCConfig.getInstance().getDeviceId());

                jsonObject.put("#event_name", event_name);
                jsonObject.put("#account_id", AccountId);
                jsonObject.put("#role_key", RoleKey);

                // The result is a new filtered map, so the caller's map is not changed. A null
                // properties map becomes an empty one.
                properties = strongCheckMap(properties);

                // Adds attributes, serializes the header and properties into the log's "data"
                // field, and applies extra when it is not null.
                mapTrackAddPublic(log, jsonObject, properties, extra);

                aliLogUpdata(log);

                // The plugin is notified even when aliLogUpdata got a non-OK result, because that
                // result is only logged.
                PluginHandle.getInstance().pluginOnTrack(event_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("Track日志异常", "Track日志异常：" + e.getMessage());
        }
    }


    /**
     * 游戏打点日志埋点
     * <p>
     * <p>
     * 附加方法uploadTrackLog()，由接入方定义需要上传的参数。适用于“打点日志”
     *
     * @param event_name 事件名
     * @param properties properties 参数以及内容集合
     */
    public void uploadTrackLog(String event_name, Map<String, Object> properties) {
        // Same flow as the four-argument version with extra set to null, so header fields cannot
        // be overridden.
        try {
            if (checkEventNameValue(event_name)) {
                Log log = new Log();
                Map<String, Object> jsonObject = new HashMap<>();

                jsonObject.put("#appkey", BDC_APP_KEY);
                jsonObject.put("#time", log.getLogTime() * 1000L);
                jsonObject.put("#log_uuid", BDCConfig.getInstance().getLogUuid());
                jsonObject.put("#type", "track");

                jsonObject.put("#device_id", BDCConfig.getInstance().getDeviceId());

                jsonObject.put("#event_name", event_name);
                jsonObject.put("#account_id", AccountId);
                jsonObject.put("#role_key", RoleKey);

                properties = strongCheckMap(properties);

                mapTrackAddPublic(log, jsonObject, properties, null);

                aliLogUpdata(log);

                PluginHandle.getInstance().pluginOnTrack(event_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("Track日志异常", "Track日志异常：" + e.getMessage());
        }
    }


    /**
     * 为track日志附加公共属性、动态属性及测试用额外字段，并写入log
     */
    private void mapTrackAddPublic(Log log, Map<String, Object> jsonObject, Map<String, Object> properties, Map<String, Object> extra) {

        // Precedence runs SDK fields, caller properties, dynamic map, dynamic JSON, then static
        // public attributes. SDK fields overwrite the caller's values, for example a caller
        // "#channel_id" becomes channelId, while each later source only fills keys that are still
        // missing.
        allTrackPublic(properties);

        getDynamicPublicAttribute(properties);

        getDynamicPublicAttributeValue(properties);

        for (String key : publicAttribute.keySet()) {
            if (properties.containsKey(key)) {
                MLog.info("添加公共属性", "当前track事件中已实时传入或已通过动态接口传入：" + key + "。 所以公共属性中添加的 <" + key + "> 本次不生效。");
                continue;
            }
            properties.put(key, publicAttribute.get(key));
        }

        jsonObject.put("properties", properties);

        // extra can replace any header key, "properties" included. Removing the key before putting
        // it back has the same result as a plain put.
        if (extra != null) {
            MLog.error("错误", "当前接口仅限测试使用，接入方请使用 <public void uploadTrackLog(String event_name, Map<String,Object> properties)> 接口");
            for (String key : extra.keySet()) {
                if (jsonObject.containsKey(key)) {
                    jsonObject.remove(key);
                }
                jsonObject.put(key, extra.get(key));
            }
        }

        // Serialization happens after every merge step, so later changes to the maps do not reach
        // this log.
        log.putContent("data", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
    }


    /**
     * 打点特有公共字段
     */
    private void allTrackPublic(Map<String, Object> properties) {
        // Every value is read from the SDK state at call time. Any same-named key already in the
        // map is overwritten.
        properties.put("#channel_id", channelId);
        properties.put("#app_channel_id", appChannelId);
        properties.put("#img_channel_id", imgChannelId);
        properties.put("#device_model", BDCConfig.getInstance().getDeviceModel());
        properties.put("#manufacturer", BDCConfig.getInstance().getManufacturer());
        properties.put("#sdk_type", HeroBDC.getInstance().getSdkType());
        properties.put("#sdk_version", BDCConfig.getInstance().getSDKVersion());
        properties.put("#app_version", BDCConfig.getInstance().getClientVersion());
        properties.put("#bundle_id", BDCConfig.getInstance().getBundleId());
        properties.put("#platform", BDCConfig.getInstance().getPlatform());
        properties.put("#os", BDCConfig.getInstance().getOS());
        properties.put("#network_type", BDCConfig.getInstance().getNetworkType());
        properties.put("#sim_carrier", BDCConfig.getInstance().getNetWorkCarrier());
        properties.put("#system_version", BDCConfig.getInstance().getSystemVersion());
        properties.put("#data_source", BDCConfig.getInstance().getDataSource());
        allEventPublic(properties);
    }


    /**
     * 所有事件公共字段
     */
    private void allEventPublic(Map<String, Object> properties) {
        // The session id is the only field that track, self and user events all share.
        properties.put("#session_id", BDCConfig.getInstance().getSessionId());
    }


    /**
     * 设置打点类公共属性接口
     */
    public void setPublicAttribute(Map<String, Object> setPublicAttribute) {
        // Keys are filtered through strongCheckMap first, so invalid names and bad #amount or
        // #unit values are never stored. A key that is already present is replaced with the new
        // value.
        if (setPublicAttribute == null) {
            MLog.error("设置公共属性接口调用失败", "请传入不为空的properties");
            return;
        }
        Map<String, Object> properties;
        properties = strongCheckMap(setPublicAttribute);
        for (String key : properties.keySet()) {
            if (publicAttribute.containsKey(key)) {
                MLog.success("设置公共属性提示", "公共属性<" + key + ">已存在，当前为覆盖操作。该属性值<" + publicAttribute.get(key) + "> 将被覆盖。");
                publicAttribute.remove(key);
            }
            publicAttribute.put(key, properties.get(key));
            MLog.success("设置公共属性成功", "设置公共属性名称：" + key + ";   属性值：" + properties.get(key));
        }
    }


    /**
     * 删除单个或多个公共属性
     */
    public void deletePublicAttribute(Set<String> deletePublicAttribute) {
        // A null or empty set is rejected, and so is any call made while no public attributes
        // exist. Unknown keys are logged one by one and skipped.
        if (deletePublicAttribute != null && deletePublicAttribute.size() != 0) {
            if (publicAttribute.size() == 0) {
                MLog.error("删除公共属性接口调用失败", "当前并未设置过公共属性，不允许调用删除接口");
                return;
            }
            for (String key : deletePublicAttribute) {
                if (publicAttribute.containsKey(key)) {
                    publicAttribute.remove(key);
                    MLog.success("删除公共属性成功", "删除公共属性成功，公共属性名称：" + key);
                } else {
                    MLog.success("删除公共属性失败", "当前已设置公共属性中不包含本次传入值：" + key);
                }
            }
        } else {
            MLog.error("删除公共属性接口调用失败", "请传入不为空的deletePublicAttribute");
        }
    }


    /**
     * 清除所有已设置的公共属性
     */
    public void clearPublicAttribute() {
        // Calling this with no attributes set only logs an error.
        if (publicAttribute.size() == 0) {
            MLog.error("删除公共属性接口调用失败", "当前并未设置过公共属性，不允许调用删除接口");
            return;
        }
        publicAttribute.clear();
        MLog.success("删除所有公共属性接口调用提示", "所有已设置Track事件公共属性删除成功。");
    }


    /**
     * 获取已设置的公共属性列表
     */
    public Map<String, Object> getPublicAttribute() {
        // Returns the live static map rather than a copy, even when it is empty.
        if (publicAttribute.size() == 0) {
            MLog.error("获取已设置的公共属性", "当前未设置过公共属性，该接口将返回size为0的空HashMap<String,Object>集合。");
        }
        return publicAttribute;
    }


    /**
     * 动态公共属性-数据
     * <p>
     * 接口调用此接口后，BDC-SDK会在客户端每次调用接口track类日志接口时，
     * 自动调用DynamicPublicAttribute中的getDynamicProperties()附加公共属性的值。
     */
    public void dynamicPublicAttribute(DynamicPublicAttribute dynamicPublicAttribute) {
        // Only one provider is kept. A second call replaces the first, and null never clears an
        // existing provider.
        if (dynamicPublicAttribute == null) {
            MLog.error("设置动态公共属性失败", "不允许传入为空的DynamicPublicAttribute");
            return;
        }
        if (HeroBDCimpl.dynamicPublicAttribute != null) {
            MLog.error("设置动态公共属性将被替换", "动态公共属性接口此前已经设置过，本次为替换操作。");
        }
        HeroBDCimpl.dynamicPublicAttribute = dynamicPublicAttribute;
    }


    /**
     * 动态公共属性-字符串
     * <p>
     * 接口调用此接口后，BDC-SDK会在客户端每次调用接口track类日志接口时，
     * 自动调用DynamicPublicAttributeValue中的getDynamicProperties()附加公共属性的值。
     * <p>
     * 入参支持注释说明的json key value格式字符串，
     * 例如：
     * {
     * "#code": 124512,
     * "product_tip": 3333,
     * }
     */
    public void dynamicPublicAttributeValue(DynamicPublicAttributeValue dynamicPublicAttributeValue) {
        // Same replace-only rule as dynamicPublicAttribute, for the provider that returns a JSON
        // string.
        if (dynamicPublicAttributeValue == null) {
            MLog.error("设置动态公共属性失败", "不允许传入为空的DynamicPublicAttributeValue");
            return;
        }
        if (HeroBDCimpl.dynamicPublicAttributeValue != null) {
            MLog.error("设置动态公共属性将被替换", "动态公共属性接口此前已经设置过，本次为替换操作。");
        }
        HeroBDCimpl.dynamicPublicAttributeValue = dynamicPublicAttributeValue;
    }


    /**
     * 将动态公共属性(数据)附加到properties中，已存在的key不覆盖
     */
    public void getDynamicPublicAttribute(Map<String, Object> properties) {

        // The provider is called on every track log. This method has no try block, so an exception
        // from the provider reaches uploadTrackLog's catch and drops the whole log.
        if (dynamicPublicAttribute != null) {

            Map<String, Object> DynamicProperties = dynamicPublicAttribute.getDynamicProperties();

            if (DynamicProperties == null || DynamicProperties.size() == 0) {
                MLog.error("设置动态公共属性", "回调返回给BDC-SDK的动态属性不允许为空");
            } else {
                DynamicProperties = strongCheckMap(DynamicProperties);
                for (String key : DynamicProperties.keySet()) {
                    if (properties.containsKey(key)) {
                        MLog.info("设置动态公共属性提示", "当前传入Track事件中已实时传入<" + key + ">，本次不进行动态属性设置。");
                    } else {
                        properties.put(key, DynamicProperties.get(key));
                        MLog.info("设置动态公共属性提示", "当前动态属性<" + key + ">设置成功。 属性值<" + DynamicProperties.get(key) + ">");
                    }
                }
            }
        }
    }


    /**
     * 将动态公共属性(json字符串)附加到properties中，已存在的key不覆盖
     */
    public void getDynamicPublicAttributeValue(Map<String, Object> properties) {

        if (dynamicPublicAttributeValue != null) {

            // The provider's string is parsed as a JSON object on each track log. A parse
            // exception drops the whole log the same way as a provider exception.
            Map<String, Object> DynamicProperties = JSONObject.parseObject(dynamicPublicAttributeValue.getDynamicProperties());

            if (DynamicProperties == null || DynamicProperties.size() == 0) {
                MLog.error("设置动态公共属性", "回调返回给BDC-SDK的动态属性不允许为空");
            } else {
                DynamicProperties = strongCheckMap(DynamicProperties);
                for (String key : DynamicProperties.keySet()) {
                    if (properties.containsKey(key)) {
                        MLog.info("设置动态公共属性提示", "当前传入Track事件中已实时传入<" + key + ">，本次不进行动态属性设置。");
                    } else {
                        properties.put(key, DynamicProperties.get(key));
                        MLog.info("设置动态公共属性提示", "当前动态属性<" + key + ">设置成功。 属性值<" + DynamicProperties.get(key) + ">");
                    }
                }
            }
        }
    }


    /**
     * 附加方法uploadUserLog()，由接入方策划定义需要上传的参数。适用于“用户日志”
     *
     * @param EventType  事件名
     * @param properties 参数以及内容集合
     * @param UserType   用户主体UserType
     * @param extra      参数以及内容集合      接口仅限测试使用，接入方请使用 public void uploadUserLog(String EventType, Map<String, Object> properties, String UserType)接口
     */
    public void uploadUserLog(String EventType, Map<String, Object> properties, String UserType, Map<String, Object> extra) {
        // User logs skip event name validation and SDK common fields. Only #platform and
        // #session_id are added to the filtered properties.
        try {
            //user日志校验及整理代码
            if (EventType == null || UserType == null) {
                MLog.error("日志校验不合法", "EventType及UserType均不可为空！");
                return;
            }
            Log log = new Log();
            Map<String, Object> jsonObject = new HashMap<>();

            jsonObject.put("#appkey", BDC_APP_KEY);
            jsonObject.put("#time", log.getLogTime() * 1000L);
            jsonObject.put("#log_uuid", BDCConfig.getInstance().getLogUuid());

            // Unlike track events, #type takes the caller's EventType here.
            jsonObject.put("#type", EventType);

            // #user_type is a bit set with account 1, role 2 and device 4. So ROLE is 2, ACCOUNT
            // 1, DEVICE 4, DEVICE_AND_ACCOUNT 5, DEVICE_AND_ROLE 6, ACCOUNT_AND_ROLE 3 and ALL 7.
            // An unrecognized UserType matches no branch and the log goes out without these
            // fields.
            if (UserType.equals("ROLE")) {
                if (RoleKey == null) {
                    MLog.error("用户主体错误", "您未通过login接口设置过role_key，本条日志未生效。");
                    return;
                }
                setUserLogAccount(jsonObject, 2);
            } else if (UserType.equals("DEVICE")) {
                setUserLogAccount(jsonObject, 4);
            } else if (UserType.equals("ACCOUNT")) {
                if (AccountId == null) {
                    MLog.error("用户主体错误", "您未通过login接口设置过account_id，本条日志未生效。");
                    return;
                }
                setUserLogAccount(jsonObject, 1);
            } else if (UserType.equals("DEVICE_AND_ACCOUNT")) {
                if (AccountId == null) {
                    MLog.error("用户主体异常", "您当前选择的用户主体是设备+账号，但SDK的 onLogin 接口并未收到过您传入的账号ID。");
                }
                setUserLogAccount(jsonObject, 5);
            } else if (UserType.equals("DEVICE_AND_ROLE")) {
                if (RoleKey == null) {
                    MLog.error("用户主体异常", "您当前选择的用户主体是设备+角色，但SDK的 onLogin 接口并未收到过您传入的角色ID。");
                }
                setUserLogAccount(jsonObject, 6);
            } else if (UserType.equals("ACCOUNT_AND_ROLE")) {
                if (AccountId == null || RoleKey == null) {
                    // With only the account missing the warning names the account id, and
                    // otherwise the role id. The both-missing case returns below, so its text is
                    // never logged.
                    String data = AccountId == null ? AccountId == null && RoleKey == null ? "账号ID和角色ID" : "账号ID" : "角色ID";
                    if (AccountId == null && RoleKey == null) {
                        MLog.error("用户主体错误", "您未通过login接口设置过account_id和role_key，本条日志未生效。");
                        return;
                    }
                    MLog.error("用户主体异常", "您当前选择的用户主体是账号+角色，但SDK的 onLogin 接口并未收到过您传入的" + data + "。");
                }
                setUserLogAccount(jsonObject, 3);
            } else if (UserType.equals("ALL")) {
                // ALL sends even when both ids are missing, because the device id is always
                // present.
                if (AccountId == null || RoleKey == null) {
                    String data = AccountId == null ? AccountId == null && RoleKey == null ? "账号ID和角色ID" : "账号ID" : "角色ID";
                    MLog.error("用户主体异常", "您当前选择的用户主体是设备+账号+角色，但SDK的 onLogin 接口并未收到过您传入的" + data + "。");
                }
                setUserLogAccount(jsonObject, 7);
            }
            // The filtered copy replaces the caller's map, so the added #platform and #session_id
            // never modify the caller's data.
            properties = strongCheckMap(properties);
            properties.put("#platform", BDCConfig.getInstance().getPlatform());
            allEventPublic(properties);

            jsonObject.put("properties", properties);

            if (extra != null) {
                MLog.error("错误", "当前接口仅限测试使用，接入方请使用 <public void uploadUserLog(String userEventType, Map<String,Object> properties, String userType)> 接口");
                for (String key : extra.keySet()) {
                    if (jsonObject.containsKey(key)) {
                        jsonObject.remove(key);
                    }
                    jsonObject.put(key, extra.get(key));
                }
            }
            log.putContent("data", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));

            aliLogUpdata(log);

            // The plugin gets the event and user type even when the producer rejected the log.
            PluginHandle.getInstance().pluginOnUsed(EventType, UserType);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("User日志异常", "User日志异常：" + e.getMessage());
        }
    }


    /**
     * 写入用户主体类型及设备、账号、角色标识
     */
    private void setUserLogAccount(Map<String, Object> jsonObject, int type) {
        // The id fields are written for every user type, so a DEVICE log also carries the current
        // account and role ids or null.
        jsonObject.put("#user_type", type);
        jsonObject.put("#device_id", BDCConfig.getInstance().getDeviceId());
        jsonObject.put("#account_id", AccountId);
        jsonObject.put("#role_key", RoleKey);
    }


    /**
     * 发送device_info自采集事件
     */
    private void checkDeviceInfo() {
        // Sends device_info on the first run, then again only when a non-empty identifier changes.
        // The joined string is stored for the next comparison.
        try {
            String OAID = BDCConfig.getInstance().getOAID();
            String GAID = BDCConfig.getInstance().getGAID();
            String androidId = BDCConfig.getInstance().getAndroidId();
            // The user agent is compared as an md5 hash, so the stored string holds its digest
            // rather than the raw value.
            String md5ua = BDCConfig.getInstance().md5(BDCConfig.getInstance().getUA());
            // A null id is joined as an empty field, which checkField never counts as a change.
            // For example, OAID null with GAID "g" gives "|g|...".
            String deviceInfo = (OAID == null ? "" : OAID) + "|" + (GAID == null ? "" : GAID) + "|" + (androidId == null ? "" : androidId) + "|" + md5ua;
            String deviceInfo_old = SaveData.getInstance().getData(SaveData.getInstance().deviceInfo);
            // The first run has no stored string, so the current one is saved before the event is
            // sent.
            if (TextUtils.isEmpty(deviceInfo_old)) {
                SaveData.getInstance().saveData(SaveData.getInstance().deviceInfo, deviceInfo);
                MLog.success("设备信息事件", "首次触发设备信息事件上报");
                //只有取值变动时才发送，头一次要发
                selfEvent("device_info");
            } else {
                // The new string is saved only after a change is found. Without one the old string
                // stays, so a value that went empty is still compared against its last non-empty
                // form.
                if (checkValue(deviceInfo, deviceInfo_old)) {
                    MLog.success("设备信息事件", "触发设备信息事件上报");
                    //只有取值变动时才发送
                    selfEvent("device_info");
                    SaveData.getInstance().saveData(SaveData.getInstance().deviceInfo, deviceInfo);
                } else {
                    MLog.success("设备信息事件", "已上报过设备信息事件，且本次：" +
                            "OAID;GAID;SSAID;md5(UA);" +
                            " 的值未发生变化，本次不触发设备信息事件上报");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("设备信息事件", "设备信息事件触发失败：" + e.getMessage());
        }
    }


    /**
     * 比较本次与上次的设备信息，任一字段变化即返回true；校验异常时返回false
     */
    private boolean checkValue(String current, String previous) {
        // Compares the four fields in order OAID, GAID, SSAID and md5(UA). For example "a|g|s|m"
        // against "a|g|s|m" is false, and "b|g|s|m" against "a|g|s|m" is true.
        boolean flag = false;
        try {
            // String.split drops trailing empty strings. If the last field is empty, for example
            // an empty md5(UA), the array has 3 items, previousFields[3] or currentFields[3]
            // throws, and the catch below returns false, so no device_info is sent.
            String[] currentFields = current.split("\\|");
            String[] previousFields = previous.split("\\|");

            // The first result is assigned and the rest are combined with |=, which does not
            // short-circuit, so every field is checked and logged.
            flag = checkField(currentFields[0], previousFields[0], "OAID");

            flag |= checkField(currentFields[1], previousFields[1], "GAID");

            flag |= checkField(currentFields[2], previousFields[2], "SSAID");

            // 将布尔值与上一次的标志位取或运算
            flag |= checkField(currentFields[3], previousFields[3], "MD5UA");

        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("校验device_info事件参数", "本次校验发生异常，device_info事件上报校验失败：" + e.getMessage());
            return false;
        }
        return flag;
    }


    /**
     * 校验单个字段本次值是否不为空且与上次不同
     */
    private boolean checkField(String current, String previous, String fieldName) {
        // An empty current value never counts as a change. So "|g|s|m" against "a|g|s|m" returns
        // false for OAID, because a lost identifier does not trigger an event.
        boolean flag = false; // 默认标志位为false

        if (!TextUtils.isEmpty(current)) {
            if (!current.equals(previous)) {
                flag = true; // 如果更换了不为空的数据，将标志位设置为true
                MLog.success("校验device_info事件参数", fieldName + "值本次与上次不同" +
                        "，本次：" + current + "，上次：" + previous);
            } else {
                MLog.success("校验device_info事件参数", fieldName + "值本次与上次相同");
            }
        } else {
            MLog.success("校验device_info事件参数", "本次" + fieldName + "值为空，不进行校验");
        }

        return flag;
    }


    /**
     * 上报app_install自采集事件
     */
    private void checkAppInstall() {
        // The first run stores the install time and sends app_install. Later runs send app_recall
        // when at least 30 days have passed since the stored last active time.
        try {
            String appInstall = SaveData.getInstance().getData(SaveData.getInstance().appInstall);
            if (TextUtils.isEmpty(appInstall)) {
                SaveData.getInstance().saveData(SaveData.getInstance().appInstall, "" + BDCConfig.getInstance().getInstallTime());
                selfEvent("app_install");
                MLog.success("App安装事件", "触发App安装事件上报：" + BDCConfig.getInstance().getInstallTime());
            } else {
                MLog.success("App安装事件", "已触发过App安装事件，本次不再触发：" + appInstall);
                try {
                    // A stored value that is not a number throws in parseLong and is caught by the
                    // inner handler, so the last active time update below still runs.
                    String lastActiveTime = SaveData.getInstance().getData(SaveData.getInstance().lastActiveTime);
                    if (TextUtils.isEmpty(lastActiveTime)) {
                        MLog.success("App安装事件", "最后活跃时间为空");
                    } else {
                        Log log = new Log();
                        long cur_time = log.getLogTime() * 1000L;
                        long lastTime = Long.parseLong(lastActiveTime);
                        long time = cur_time - lastTime;

                        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. The L suffix makes the last
                        // multiplication a long operation; the earlier int products stay well
                        // within int range.
                        long monthTime = 30 * 24 * 60 * 60 * 1000L;        // 30天的毫秒数
                        if (time >= monthTime) {
                            MLog.success("App安装事件", "最后活跃时间至今已超过30天，触发app_recall事件上报:" + lastActiveTime);
                            // The field must be set before selfEvent because the app_recall branch
                            // reads this.lastActiveTime for #prev_active_time.
                            this.lastActiveTime = Long.parseLong(lastActiveTime);
                            selfEvent("app_recall");
                        } else {
                            MLog.success("App安装事件", "最后活跃时间至今未超过30天");
                        }
                    }
                } catch (Exception e) {
                    MLog.error("App安装事件", "app_recall事件检测失败：" + e.getMessage());
                }
            }
            //更新最后活跃时间
            Log log = new Log();
            SaveData.getInstance().saveData(SaveData.getInstance().lastActiveTime, "" + log.getLogTime() * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("App安装事件", "App安装事件触发失败：" + e.getMessage());
        }
    }


    /**
     * Both stay null until init reaches its successful path, and they are never replaced after
     * that because init runs only once.
     */
    private LogProducerConfig config;
    private LogProducerClient client;

    /**
     * 阿里日志上传
     *
     * @param log log
     */
    private void aliLogUpdata(Log log) {
        // The result only reports whether the producer accepted the log. Delivery success or
        // failure arrives later through the callback set up in init, and this method returns
        // nothing to its callers.
        LogProducerResult result = client.addLog(log, 1);
        switch (result) {
            case LOG_PRODUCER_OK:
                MLog.success("阿里云日志发送", "接口调用成功(不代表日志发送成功)");
                break;
            case LOG_PRODUCER_INVALID:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_INVALID");
                break;
            case LOG_PRODUCER_DROP_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_DROP_ERROR");
                break;
            case LOG_PRODUCER_WRITE_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_WRITE_ERROR");
                break;
            case LOG_PRODUCER_SEND_TIME_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_TIME_ERROR");
                break;
            case LOG_PRODUCER_PERSISTENT_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_PERSISTENT_ERROR");
                break;
            case LOG_PRODUCER_SEND_QUOTA_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_QUOTA_ERROR");
                break;
            case LOG_PRODUCER_SEND_SERVER_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_SERVER_ERROR");
                break;
            case LOG_PRODUCER_SEND_UNAUTHORIZED:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_UNAUTHORIZED");
                break;
            case LOG_PRODUCER_PARAMETERS_INVALID:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_PARAMETERS_INVALID");
                break;
            case LOG_PRODUCER_SEND_DISCARD_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_DISCARD_ERROR");
                break;
            case LOG_PRODUCER_SEND_EXIT_BUFFERED:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_EXIT_BUFFERED");
                break;
            case LOG_PRODUCER_SEND_NETWORK_ERROR:
                MLog.error("阿里云日志发送", "LOG_PRODUCER_SEND_NETWORK_ERROR");
                break;
            default:
                break;
        }
    }


    /**
     * 校验规则：
     * 1.仅允许输入小写字母 数字 下划线，且仅允许小写字母开头
     * 2.长度为2至50位
     */
    private boolean checkEventNameValue(String event_name) {
        // The rule requires a lowercase first letter and 1 to 49 more lowercase letters, digits or
        // underscores, for 2 to 50 characters in total. "a1" passes, while "a", "1a" and "Login"
        // fail.
        if (event_name == null) {
            MLog.error("日志校验不合法", "传入BDCSDK的 <event_name> 的值不合法，请勿传入空值。\n非法内容值：" + event_name);
            return false;
        } else {
            Pattern pattern = Pattern.compile("^[a-z][a-z0-9_]{1,49}$");
            Matcher matcher = pattern.matcher(event_name);

            if (matcher.matches() == false) {
                MLog.error("日志校验不合法", "传入BDCSDK的 <event_name> 的值不合法。校验规则《小写字母开头、仅允许包含小写字母 数字 下划线、最大长度50位、且不允许为空》\n非法内容值：" + event_name);
            }
            return matcher.matches();
        }
    }


    /**
     * 强校验传入Map类型参数合法性
     */

    private HashMap<String, Object> strongCheckMap(Map<String, Object> map) {
        // Builds a new map so the caller's map is never changed. Keys that fail the name check are
        // dropped with an error, and the remaining values are copied as they are.
        HashMap<String, Object> outMap = new HashMap<>();

        if (map == null) {
            return outMap;
        }

        for (String key : map.keySet()) {
            // #amount must be a non-null Number, and #unit must be a non-null value found as a key
            // in CheckUnit's unit map. Other valid keys are copied with any value, null included.
            if (propertiesCheck(key)) {
                // A null or non-numeric #amount, or a null or unknown #unit, drops only that key;
                // the scan continues.
                if (key.equals("#amount")) {       //金额
                    Object getValue = map.get("#amount");
                    if (getValue == null) {
                        MLog.error("日志校验不合法", "传入BDC-SDK的当前事件中参数名称 \"#amount\" 的值不允许为null");
                        continue;
                    }
                    if (!(getValue instanceof Number)) {
                        MLog.error("日志校验不合法", "传入BDC-SDK的当前事件中参数名称 \"#amount\" 的值必须为数值类型，已将该属性删除：" + getValue);
                        continue;
                    }
                }
                if (key.equals("#unit")) {       //金额单位
                    Object getValue = map.get("#unit");
                    if (getValue == null) {
                        MLog.error("日志校验不合法", "传入BDC-SDK的当前事件中参数名称 \"#unit\" 的值不允许为null");
                        continue;
                    }
                    //进行不为空情况下的单位的值比较
                    if (!CheckUnit.getInstance().getUnit().containsKey(getValue)) {
                        MLog.error("日志校验不合法", "传入BDC-SDK的当前事件中参数名称 \"#unit\" 的值必须为指定类型，已将该属性：" + getValue + "删除。指定类型详情请联系BDC对接人。");
                        continue;
                    }
                }
                outMap.put(key, map.get(key));
            } else {
                MLog.error("日志校验不合法", "传入BDC-SDK的当前事件中参数名称不合法，字段名称校验规则《小写字母开头、仅允许包含小写字母 数字 下划线、最大长度50位》\n非法参数名称：" + key + "\n已将该属性删除。");
            }
        }
        return outMap;
    }


    /**
     * 校验属性名称，允许以#开头
     */
    private static boolean propertiesCheck(String properties) {
        // One leading "#" is removed before the event name rule is applied. "#amount" passes,
        // "##a" fails because "#a" starts with "#", and "#a" fails because "a" is too short.
        if (properties == null || properties.isEmpty()) {
            return false;
        }
        String propertiesNoHead;
        Matcher matcher = Pattern.compile("^[#]").matcher(properties.substring(0, 1));
        if (matcher.matches()) {
            propertiesNoHead = properties.substring(1);
        } else {
            propertiesNoHead = properties;
        }
        Pattern pattern = Pattern.compile("^[a-z][a-z0-9_]{1,49}$");
        Matcher matcher1 = pattern.matcher(propertiesNoHead);
        return matcher1.matches();
    }

}
