/*
 * Abstract Java side of a native login engine. Construction loads the native libraries once,
 * builds the UserInfo payload from the native protocol version, and registers a weak reference to
 * this object through native_setup on the main looper thread. Subclasses call nativeLogin and
 * nativeLoginOut to drive the engine, and implement handleMessage and getCurrentProgrammeId. The
 * static postMessageFromNative and getCurrentProgrammeId take that weak reference back, parse JSON
 * into CmdBase subclasses by message type, and forward to those hooks.
 */
package com.brivetor.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public abstract class NativeLogin {
    private static final String TAG = "NativeLogin";

    public final static int YTV_MAVIS_SA_V2 = 8;
    public final static int YTV_POP_APK_V2 = 11;
    /**
     * 协议返回类型
     */
    protected static final int RESPONSE_TYPE_ERROR = -1;
    protected static final int RESPONSE_TYPE_SUCCESS = 0;
    /**
     * 协议内容对应的类型
     */
    protected static final int MSG_JType_LoginJson = 0;
    protected static final int MSG_JType_HeartBeatJson = 1;
    protected static final int MSG_JType_Reconnect = 2;
    protected static final int MSG_JType_ReconnectByServer = 3;
    protected static final int MSG_JType_ReConnectFailed = 4;

    /**
     * Negative message types report engine failures; postMessageFromNative parses no JSON for
     * them.
     */
    protected static final int MSG_JType_StopProccess = -10;


    protected static final int MSG_JType_SocketCreateFailed = -1;
    protected static final int MSG_JType_SendFailed = -2;
    protected static final int MSG_JType_ReceiveTimeOut = -3;
    protected static final int MSG_JType_MemAllocfailed = -4;
    protected static final int MSG_JType_DecryptFailed = -5;
    protected static final int MSG_JType_EncryptFailed = -6;
    protected static final int MSG_JType_RESERVED_7 = -7; //reserved
    protected static final int MSG_JType_RESERVED_8 = -8; //reserved
    protected static final int MSG_JType_RESERVED_9 = -9; //reserved

    /**
     * Static, so the libraries load at most once per process, whichever instance comes first.
     */
    private static boolean isLoaded = false;


    private long mNativeLoginEngin;
    protected final UserInfo mUserInfo;

    private static native String getPtl_version();

    /**
     * Libraries must load before getPtl_version, since that native call needs them.
     */
    public NativeLogin() {
        loaderLibOnce();
        mUserInfo = new UserInfo(getPtl_version());
        mUserInfo.setCmd(1);
        // native_setup always runs on the main looper thread. A constructor on another thread
        // posts it and blocks until the posted task has run.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A one-element array gives the anonymous Runnable a flag it can set while the
            // captured variable stays final.
            final boolean[] setupDone = {false};
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        native_setup(new WeakReference<NativeLogin>(NativeLogin.this));
                        // Locks the same object the constructor waits on, so setting the flag and
                        // notifying can't slip in between its check and its wait.
                        synchronized (NativeLogin.this) {
                            setupDone[0] = true;
                            NativeLogin.this.notifyAll();
                        }
                    }
                });
                synchronized (this) {
                    // Looping on the flag covers both a task that ran before wait was reached and
                    // spurious wakeups.
                    while (!setupDone[0]) {
                        this.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            native_setup(new WeakReference<NativeLogin>(this));
        }
    }

    /**
     * The flag is set before loading, so a library that fails to load is not retried by later
     * instances.
     */
    private void loaderLibOnce() {
        if (!isLoaded) {
            synchronized (this) {
                if (!isLoaded) {
                    isLoaded = true;
                    System.loadLibrary("apm_encrypt");
                    System.loadLibrary("apm_iptv");
                    System.loadLibrary("checkalive");
                    System.loadLibrary("ytv_sm_enc");
                    System.loadLibrary("connect_lib");
                }

            }
        }
    }

    private native void native_setup(Object weakReference);

    /**
     * The whole UserInfo goes to the engine as fastjson text, with mac and code also passed as
     * separate arguments.
     */
    protected void nativeLogin(int protocolVersion) {
        String info = JSON.toJSONString(mUserInfo);
        native_Login(protocolVersion, mUserInfo.getMac(), mUserInfo.getCode(), info);
    }

    protected void nativeLoginOut() {
        native_logout();
    }

    private native void native_Login(int version, String mac, String code, String info);


    private native void native_logout();

    /**
     * 处理消息回调
     */
    protected abstract int handleMessage(int jsonType, CmdBase info);

    /**
     * 获取当前节目
     */
    protected abstract int getCurrentProgrammeId();


    /**
     * Expects the WeakReference handed to native_setup; returns RESPONSE_TYPE_ERROR when it is
     * null or its target has been collected. If handleMessage returns RESPONSE_TYPE_SUCCESS and
     * JSON was parsed, the parsed object's cmd is returned instead, e.g. heartbeat JSON with cmd 5
     * yields 5; otherwise handleMessage's own result is returned.
     */
    private static int postMessageFromNative(Object nativeLoginReference, int jsonType, String json) {
        if (nativeLoginReference == null) {
            return RESPONSE_TYPE_ERROR;
        }
        NativeLogin nativeLogin = (NativeLogin) ((WeakReference<?>) nativeLoginReference).get();
        if (nativeLogin == null) {
            return RESPONSE_TYPE_ERROR;
        }
        CmdBase info = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only types 0 to 3 are parsed; any other type, empty JSON or a parse error
                // reaches handleMessage with null info.
                switch (jsonType) {
                    case MSG_JType_LoginJson:
                    case MSG_JType_Reconnect:
                    case MSG_JType_ReconnectByServer:
                        info = JSON.parseObject(json, VanillaInfo.class);
                        break;

                    case MSG_JType_HeartBeatJson:
                        info = JSON.parseObject(json, HeartBeatInfo.class);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "postMessageFromNative what = " + jsonType + "  json = " + json);
            }
        }
        int result = nativeLogin.handleMessage(jsonType, info);
        if (result == RESPONSE_TYPE_SUCCESS && info != null) {
            return info.getCmd();
        }
        return result;
    }

    /**
     * Gives -1 when the reference is null or cleared, otherwise the subclass's current programme
     * id.
     */
    private static int getCurrentProgrammeId(Object nativeLoginReference) {
        if (nativeLoginReference == null) {
            return -1;
        }
        NativeLogin nativeLogin = (NativeLogin) ((WeakReference<?>) nativeLoginReference).get();
        if (nativeLogin == null) {
            return -1;
        }
        return nativeLogin.getCurrentProgrammeId();
    }

    /**
     * Reads an Android system property by reflection and returns an empty string on any failure.
     */
    protected static String getSystemProperties(String key) {
        String name = "android.os.SystemProperties";
        try {
            Class<?> clz = Class.forName(name);
            Method get = clz.getDeclaredMethod("get", String.class);
            Object obj = clz.newInstance();
            return (String) get.invoke(obj, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
