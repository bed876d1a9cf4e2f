/*
 * Public entry point for the SDK. Almost every method first checks two flags and then forwards to
 * the HeroBDCimpl singleton: closeBDCSDK, which closeBDC() sets, and initComplete, which the
 * callback handed to HeroBDCimpl.init sets. The exceptions are the getters and setters for the SDK
 * type and setActivity, which set state directly on SaveData, BDCConfig and HeroBDCimpl. Setup
 * calls (plugin callbacks, setInitValue, setActivity, setChannelInfo) ignore both flags, and
 * setDebug only works before init succeeds. The other calls are refused until init reports
 * success. The "Value" variants take JSON strings and parse them with fastjson into the same maps
 * that the map-based overloads use.
 */
package com.mirevia.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mirevia.data.callback.DynamicPublicAttribute;
import com.mirevia.data.callback.DynamicPublicAttributeValue;
import com.mirevia.data.callback.InitCallBack;
import com.mirevia.data.callback.PluginCallBack;
import com.mirevia.data.config.BDCConfig;
import com.mirevia.data.impl.HeroBDCimpl;
import com.mirevia.data.util.MLog;
import com.mirevia.data.util.PluginHandle;
import com.mirevia.data.util.SaveData;
import com.mirevia.data.util.Utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *mirevia SDK 代码入口
 */
public class HeroBDC {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed object.
     */
    private volatile static HeroBDC mInstance;

    /**
     * This is a one-way switch: no shown code sets it back to false. After closeBDC, every guarded
     * method only logs, and init reports failure through its callback, even if init had already
     * succeeded.
     */
    private boolean closeBDCSDK = false;
    private String sdkType = "android";
    /**
     * Only the lambda passed to HeroBDCimpl.init writes this, with whatever outcome the
     * implementation reports. A later failed report sets it back to false and blocks the guarded
     * calls again.
     */
    private boolean initComplete = false;

    public static HeroBDC getInstance() {
        // The first null check skips locking once the instance exists. The second check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (HeroBDC.class) {
                if (mInstance == null) {
                    mInstance = new HeroBDC();
                }
            }
        }
        return mInstance;
    }

    public String getSdkType() {
        return sdkType;
    }

    /**
     * This is not validated and overwrites the "android" default.
     */
    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * bdchero渠道回调事件注册函数
     *
     * @param name     插件接口的标识
     * @param callback 插件回调接口
     */
    public void registerPluginCallback(String name, PluginCallBack callback) {
        // Plugin callback registration goes straight to PluginHandle without checking the close or
        // init flags, so callbacks can be registered before init.
        PluginHandle.getInstance().setPluginCallback(name, callback);
    }

    /**
     * 移除指定回调事件
     */
    public void removePluginCallback(String name) {
        PluginHandle.getInstance().removePluginCallback(name);
    }

    /**
     * 移除全部回调事件
     */
    public void removeAllPluginCallback() {
        PluginHandle.getInstance().removeAllPluginCallback();
    }

    /**
     * 设置初始化参数
     */
    public void setInitValue(String appKey, String endpoint, String accessKeyId, String accessKeySecret, String projectName, String storeName) {
        // Not gated by either flag, so these values can be handed to the implementation before
        // init is called.
        HeroBDCimpl.getInstance().setInitValue(appKey, endpoint, accessKeyId, accessKeySecret, projectName, storeName);
    }

    /**
     * 关闭BDCSDK
     */
    public void closeBDC() {
        // Takes effect for all later guarded calls, but calls already forwarded to HeroBDCimpl are
        // not affected.
        closeBDCSDK = true;
    }

    /**
     * 开启调试模式 需要在 init 接口调用前进行调用
     */
    public void setDebug() {
        // Debug mode is refused only once initComplete is true. Before init, or after a failed
        // init, the call still goes through.
        if (initComplete) {
            MLog.error("DEBUG接口", "DEBUG接口设置失败，请在BDCSDK初始化接口前调用");
            return;
        }
        HeroBDCimpl.getInstance().setDebug();
    }

    /**
     * 设置全局上下文
     */
    public void setActivity(Activity activity) {
        // These are the same SaveData and BDCConfig init calls that init() makes, so setActivity
        // can prepare the context before init. It is not blocked by closeBDC.
        SaveData.getInstance().init(activity);
        BDCConfig.getInstance().init(activity);
        HeroBDCimpl.getInstance().setActivity(activity);
    }

    /**
     * 设置渠道信息
     */
    public void setChannelInfo(String channelId, String channelName, String channelConfig) {
        HeroBDCimpl.getInstance().setChannelInfo(channelId, channelName, channelConfig);
    }

    /**
     * BDCSDK 初始化接口
     */
    public void init(Activity activity, InitCallBack callBack) {
        // The closed check comes first, so a closed SDK reports failure without looking at the
        // activity. On every failure path the callback is dereferenced, so callBack must not be
        // null.
        if (!closeBDCSDK) {
            if (activity == null) {
                // A null activity is reported to the plugins as a failed init and to the caller
                // through bdcFail. Nothing else is initialised.
                PluginHandle.getInstance().pluginInit(false);
                callBack.bdcFail(Utils.initFailMSG("初始化接口传入的Activity不允许为null"));
                return;
            }

            // SaveData and BDCConfig are initialised before the implementation's init runs. The
            // flags stay unchanged until the implementation calls back with its result.
            SaveData.getInstance().init(activity);
            BDCConfig.getInstance().init(activity);
            HeroBDCimpl.getInstance().init(activity, callBack, (isSuccess) -> initComplete = isSuccess);
        } else {
            MLog.info("当前BDCSDK已关闭", "init接口调用未生效");
            callBack.bdcFail(Utils.initFailMSG("当前BDCSDK已关闭-init接口调用未生效"));
        }

    }

    /**
     * 获取设备id
     */
    public String getDeviceId() {
        if (!closeBDCSDK) {
            // Unlike the upload methods, this only logs when init is not complete and still asks
            // the implementation for the id. Only a closed SDK returns null here.
            if (!initComplete) {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 getDeviceId 接口");
            }
            return HeroBDCimpl.getInstance().getDeviceId();
        } else {
            MLog.info("当前BDCSDK已关闭", "getDeviceId 接口调用未生效");
            return null;
        }
    }


    /**
     * 事情上传接口
     *
     * @param name       事件名称
     * @param properties 事件参数
     */
    public void uploadTrackLog(String name, Map<String, Object> properties) {
        if (!closeBDCSDK) {
            // Same pattern in the following methods: when the SDK is closed there is an info log,
            // and when init is incomplete there is an error log. In both cases the event is
            // dropped rather than queued, so events sent before init succeeds are lost.
            if (initComplete) {
                HeroBDCimpl.getInstance().uploadTrackLog(name, properties);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 uploadTrackLog 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "uploadTrackLog 接口调用未生效");
        }
    }

    /**
     * 事情上传接口
     *
     * @param name       事件名称
     * @param properties 事件参数
     * @param utm        带utm_前缀的整个渠道包 启动链接中的 键值对
     */
    public void uploadTrackLog(String name, Map<String, Object> properties, Map<String, Object> utm) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The utm map is forwarded as given to the three-argument implementation overload.
                HeroBDCimpl.getInstance().uploadTrackLog(name, properties, utm);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 uploadTrackLog 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "uploadTrackLog 接口调用未生效");
        }
    }

    /**
     * 事情上传接口 properties参数值 为value参数值版本 如果是对象类型参数，使用JSON字符串
     *
     * @param name       事件名称
     * @param properties 事件参数 为value参数值版本 如果是对象类型参数，使用JSON字符串
     */
    public void uploadTrackLogValue(String name, String properties) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The string is parsed into a JSONObject, which is a Map, so this reaches the same
                // implementation method as the map overload. For example, '{"level":3}' becomes a
                // map with key level and value 3. There is no try block, so parse exceptions from
                // fastjson reach the caller.
                HeroBDCimpl.getInstance().uploadTrackLog(name, JSONObject.parseObject(properties));
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 uploadTrackLog 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "uploadTrackLog 接口调用未生效");
        }
    }

    /**
     * 用户操作上传
     *
     * @param actionName 操作
     * @param context    操作内容
     * @param obj        检查用主键
     * @param objValue   检查用主键值
     */
    public void uploadUserLog(String actionName, Map<String, Object> context, String obj, Map<String, Object> objValue) {
        if (!closeBDCSDK) {
            if (initComplete) {
                HeroBDCimpl.getInstance().uploadUserLog(actionName, context, obj, objValue);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 uploadUserLog 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "uploadUserLog 接口调用未生效");
        }
    }

    /**
     * 用户操作上传
     *
     * @param actionName 操作
     * @param context    操作内容
     * @param obj        检查用主键
     */
    public void uploadUserLog(String actionName, Map<String, Object> context, String obj) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The three-argument overload forwards a null objValue to the four-argument
                // implementation method.
                HeroBDCimpl.getInstance().uploadUserLog(actionName, context, obj, null);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 uploadUserLog 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "uploadUserLog 接口调用未生效");
        }
    }

    /**
     * 用户操作上传 参数值为 value值类型，如果是对象类型参数 用JSON进行封装
     *
     * @param actionName 操作
     * @param context    操作内容
     * @param obj        检查用主键
     */
    public void uploadUserLogValue(String actionName, String context, String obj) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The context JSON string is parsed the same way as in uploadTrackLogValue before
                // it is forwarded, and obj is passed through unchanged.
                HeroBDCimpl.getInstance().uploadUserLog(actionName, JSONObject.parseObject(context), obj, null);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 uploadUserLog 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "uploadUserLog 接口调用未生效");
        }
    }

    /**
     * 设置公共属性
     */
    public void setPublicAttribute(Map<String, Object> attribute) {
        if (!closeBDCSDK) {
            if (initComplete) {
                HeroBDCimpl.getInstance().setPublicAttribute(attribute);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setPublicAttribute 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "setPublicAttribute 接口调用未生效");
        }
    }


    /**
     * 给前端暴露的JSON传递信息的设置公共属性接口 参数 为 value 值
     *
     * @param attribute 公共属性值 JSON
     */
    public void setPublicAttributeValue(String attribute) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // Parsed like the other Value variants. The resulting map goes to the same
                // setPublicAttribute used by the map overload.
                HeroBDCimpl.getInstance().setPublicAttribute(JSONObject.parseObject(attribute));
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setPublicAttribute 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "setPublicAttribute 接口调用未生效");
        }
    }

    /**
     * 删除公共属性值
     */
    public void deletePublicAttribute(Set<String> deleteName) {
        if (!closeBDCSDK) {
            if (initComplete) {
                HeroBDCimpl.getInstance().deletePublicAttribute(deleteName);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 deletePublicAttribute 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "deletePublicAttribute 接口调用未生效");
        }
    }

    /**
     * 删除公共属性值 去掉首尾各一个字符后，通过 ",herobdcsdk," 符号截取删除字段
     * 如：“[登录渠道,herobdcsdk,设备类型]” 删除登录渠道和设备类型
     */
    public void deletePublicAttributeValue(String deleteName) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The first and last characters are removed without checking that they are
                // brackets. The rest is split on the literal ",herobdcsdk,". Example:
                // "[a,herobdcsdk,b]" becomes "a,herobdcsdk,b", which splits into keys a and b.
                // "[a]" yields the single key a. Spaces are not trimmed.
                Set<String> keys = new HashSet<>();
                try {
                    String keysStr = deleteName;
                    keysStr = keysStr.substring(1, keysStr.length() - 1);
                    String[] keysTmp = keysStr.split(",herobdcsdk,");
                    for (String key : keysTmp) {
                        keys.add(key);
                    }
                } catch (Exception e) {
                    MLog.error("deletePublicAttributeValue接口错误", e.getMessage());
                }
                // Runs even after a parse failure, so the implementation can receive an empty set.
                HeroBDCimpl.getInstance().deletePublicAttribute(keys);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 deletePublicAttribute 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "deletePublicAttribute 接口调用未生效");
        }
    }

    /**
     * 清除所有公共属性值
     */
    public void clearPublicAttribute() {
        if (!closeBDCSDK) {
            if (initComplete) {
                HeroBDCimpl.getInstance().clearPublicAttribute();
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 clearPublicAttribute 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "clearPublicAttribute 接口调用未生效");
        }
    }


    /**
     * 获取公共属性值
     */
    public Map<String, Object> getPublicAttribute() {
        if (!closeBDCSDK) {
            if (initComplete) {
                // Returns the map the implementation gives back. Callers must handle null, which
                // is returned whenever the SDK is closed or not initialised.
                return HeroBDCimpl.getInstance().getPublicAttribute();
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 getPublicAttribute 接口");
                return null;
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "getPublicAttribute 接口调用未生效");
            return null;
        }
    }

    /**
     * 提供前端调用 传递给前端JSON类型的value值
     */
    public String getPublicAttributeValue() {
        if (!closeBDCSDK) {
            if (initComplete) {
                // getPublicAttribute checks the flags again. WriteMapNullValue keeps null-valued
                // entries as "key":null instead of dropping them; for example, a map holding only
                // a→null serialises to {"a":null} rather than {}.
                return JSON.toJSONString(getPublicAttribute(), SerializerFeature.WriteMapNullValue);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 getPublicAttribute 接口");
                return null;
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "getPublicAttribute 接口调用未生效");
            return null;
        }
    }

    /**
     * 动态公共属性,照对象类型，需要返回值的动态参数通过实现 DynamicPublicAttribute 接口
     */
    public void dynamicPublicAttribute(DynamicPublicAttribute dynamicPublicAttribute) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // Registers the provider with the implementation. A provider offered before init
                // succeeds is discarded, not kept for later.
                HeroBDCimpl.getInstance().dynamicPublicAttribute(dynamicPublicAttribute);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 dynamicPublicAttribute 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "dynamicPublicAttribute 接口调用未生效");
        }
    }

    /**
     * 动态公共属性,照value值类型，需要传递对象类型的动态参数需要在JSON类型内部处理 实现 DynamicPublicAttributeValue 接口
     */
    public void dynamicPublicAttributeValue(DynamicPublicAttributeValue dynamicPublicAttribute) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // Same as dynamicPublicAttribute, but the provider supplies JSON string values
                // instead of objects.
                HeroBDCimpl.getInstance().dynamicPublicAttributeValue(dynamicPublicAttribute);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 dynamicPublicAttributeValue 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "dynamicPublicAttributeValue 接口调用未生效");
        }
    }

    /**
     * 设置oaid
     */
    public void setOaid(String oaid) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // An OAID set before init succeeds is dropped, so callers must set it again after
                // a successful init.
                HeroBDCimpl.getInstance().setOAID(oaid);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setOaid 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "setOaid接口调用未生效");
        }
    }

    public void setAdsJson(String adsJson) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // Forwarded unchanged. Like the other guarded setters, it is lost if called before
                // init completes.
                HeroBDCimpl.getInstance().setAdsJson(adsJson);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setAdsJson 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "setAdsJson接口调用未生效");
        }
    }

    /**
     * 设置gaid
     */
    public void setGaid(String gaid) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // Same rule as setOaid: the value reaches the implementation only after a
                // successful init and while the SDK is open.
                HeroBDCimpl.getInstance().setGAID(gaid);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setGaid 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "setGaid接口调用未生效");
        }
    }

    /**
     * 设置登录
     */
    public void onLogin(String accountId, String roleKey) {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The account and role identifiers are forwarded only after a successful init. A
                // login before that is not recorded.
                HeroBDCimpl.getInstance().onLogin(accountId, roleKey);
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setLogin 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "onLogin接口调用未生效");
        }
    }

    /**
     * 设置退出登录
     */
    public void onLogout() {
        if (!closeBDCSDK) {
            if (initComplete) {
                // The logout goes to the implementation under the same close and init checks as
                // onLogin.
                HeroBDCimpl.getInstance().onLogout();
            } else {
                MLog.error("BDCSDK初始化未完成", "请等待BDCSDK初始化完成后再调用 setLogout 接口");
            }
        } else {
            MLog.info("当前BDCSDK已关闭", "onLogout接口调用未生效");
        }
    }

}
