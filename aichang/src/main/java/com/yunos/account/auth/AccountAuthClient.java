/*
 * Client that, for one app key, binds to an account service, checks login through TYIDManager and
 * asks the service for an authorize code or authorize status for callers. Each request becomes an
 * AuthorizeTask run on a thread pool. Its result Bundle is posted to AuthorizeResultHandler on the
 * private AccountThread, which calls the callback held in Message.obj and picks the callback
 * method from the "what" entry. When the user is not logged in, the request is parked in
 * mParameters and mAuthorizeCallback until LoginBroadcastReceiver sees the login broadcast. Only
 * the four-argument constructor starts the thread, pool, binding and receiver; release() unbinds,
 * unregisters and quits the thread.
 */
package com.yunos.account.auth;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.topsdk.TopSdkService;

import java.util.concurrent.ThreadPoolExecutor;

public class AccountAuthClient
{
    public static final String TAG = AccountAuthClient.class.getSimpleName();

    static final String URI_AVATAR =
          "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=";

    HandlerThread handlerThread = new HandlerThread("AccountThread");
    Handler mHandler = null;
    /**
     * Static, so every instance shares the context from the most recently constructed client, and
     * the static isServiceRunning can read it.
     */
    static Context mContext;

    private static final long sVersionCode = 1;

    String mAppKey;
    Bundle mParameters;
    IAuthorizeCallback mAuthorizeCallback;
    /**
     * Written by AccountServiceConnection and read by pool threads, hence volatile; while null,
     * every task fails before any remote call.
     */
    volatile IAccountInformation mAccountInformation;
    private BroadcastReceiver mLoginReceiver = null;
    private volatile boolean mBound = false;

    TopSdkService mTopSDKService = null;

    private ThreadPoolExecutor mExecutor;

    /**
     * The handler thread must be running before its looper is handed to AuthorizeResultHandler,
     * and the app key is checked before any binding or receiver registration.
     */
    public AccountAuthClient(Context context,String appKey, String appSecret, String nick)
    {
        Log.d("AccountAuthClient", "current version is:" + sVersionCode);

        handlerThread.start();
        mHandler = new AuthorizeResultHandler(this,handlerThread.getLooper());
        mExecutor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();

        if(!TextUtils.isEmpty(appKey)){
            mAppKey = appKey;
        }else{
            throw new IllegalArgumentException("Appkey is null");
        }

        mTopSDKService = new TopSdkService(appKey, appSecret, nick);

        init(context);
    }

    /**
     * Only records the shared context; no handler, pool, binding, receiver or app key is set up.
     */
    public AccountAuthClient(Context context)
    {
        mContext  = context;
    }

    private void init(Context context)
    {
        mContext = context;
        bindService();
        registerLoginReceiver();
    }

    private void registerLoginReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
        mLoginReceiver = new LoginBroadcastReceiver(this);
        mContext.registerReceiver(mLoginReceiver, filter);
    }

    /**
     * Unbinds while a binding is held. The receiver is unregistered whenever one
     * was registered.
     */
    public void release()
    {
        unbindService();
        if (mLoginReceiver != null) {
            mContext.unregisterReceiver(mLoginReceiver);
        }
        // Quitting the looper drops results still queued for AuthorizeResultHandler, so callbacks
        // pending at this point are not called.
        handlerThread.quit();
    }

    public void authorizeAccount(Bundle parameters, IAuthorizeCallback iAuthorizeCallback)
    {
        Log.d(TAG, "go to authorizeAccount function");
        if (isLogin()) {
            Log.d(TAG, "go to getAuthorizeCodeInner function");
            getAuthorizeCodeInner(parameters, iAuthorizeCallback);
        } else {
            Log.d(TAG, "account is not in the login state");
            // Only one pending request is kept: a second call before the login broadcast replaces
            // the earlier parameters and callback.
            mParameters = parameters;
            mAuthorizeCallback = iAuthorizeCallback;
            login();
        }
    }

    final void getAuthorizeCodeInner(Bundle parameters, IAuthorizeCallback iAuthorizeCallback)
    {
        // When parameters is given, the "what" entry is written into the caller's own Bundle,
        // which then serves as both the error context and the argument sent to the service;
        // otherwise a fresh Bundle carries only AUTHORIZE_END and the service receives null.
        Bundle what = new Bundle();
        if (parameters != null) {
            what = parameters;
            what.putInt(AccountAuthClient.AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
        } else {
            what.putInt(AccountAuthClient.AUTHORIZE_WHAT_KEY, AUTHORIZE_END);
        }
        mExecutor.submit(new AuthorizeCodeTask(this, iAuthorizeCallback, what, parameters));
    }

    private void login()
    {
        Log.d(TAG, "go to start login activity");
        Intent intent = new Intent();
        intent.setClassName("com.yunos.account", "com.yunos.account.AccountLoginIndex");
        intent.putExtra("from", this.mContext.getPackageName());
        intent.putExtra("force_login", true);
        this.mContext.startActivity(intent);
    }

    static final int AUTHORIZE_END = 1000;

    public void isAuthorized(IAuthorizeCallback iAuthorizeCallback)
    {
        Bundle what = new Bundle();
        what.putInt(AUTHORIZE_WHAT_KEY, AUTHORIZE_STATUS);

        mExecutor.submit(new IsAuthorizedTask(this, iAuthorizeCallback, what));
    }
    /**
     * Keys of the result Bundles; "what" selects the handler branch (1000 authorize end, 1001
     * status, 1002 TOP result), and the other keys carry the payload.
     */
    static final String AUTHORIZE_WHAT_KEY = "what";
    static final int AUTHORIZE_STATUS = 1001;
    static final int TOP_SERVER_RESULT = 1002;
    static final String AUTHORIZE_MESSAGE_KEY = "authorize_msg";
    static final String AUTHORIZE_CODE_KEY = "authorize_code";
    static final String AUTHORIZE_OTHER_KEY = "other";
    static final String AUTHORIZE_STATUS_KEY = "status";
    static final String TOP_SERVER_RESULT_KEY = "top_result";

    /**
     * A TYIDException leaves the state at -1, so an error reads as logged out; only a state of 200
     * counts as logged in.
     */
    public boolean isLogin()
    {
        int iLoginSate = -1;
        try {
            iLoginSate = TYIDManager.get(mContext).yunosGetLoginState();
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return iLoginSate == 200;
    }

    public void getUserInfo(String sessionKey, ITopCallback topCallback)
    {
        new Thread(new UserInfoRunnable(this, sessionKey, topCallback)).start();
    }

    private boolean bindService()
    {
        Log.d(TAG, "bindService enter");
        boolean bindResult = true;
        // Binds unless the authorize service is listed as running and an interface is already
        // connected; during construction mAccountInformation is still null, so init always tries
        // to bind.
        if ((!isServiceRunning()) || (this.mAccountInformation == null)) {
            Intent localIntent = new Intent();
            localIntent.setAction("com.yunos.tv.accountservice");
            // Flag 1 is Context.BIND_AUTO_CREATE; mBound lets unbindService unbind only a held
            // binding, and bindResult stays true when no bind was needed.
            bindResult = mContext.bindService(localIntent, mConnection, 1);
            if (bindResult) {
                mBound = true;
            }
            Log.d(TAG, "bindService AccountService end, bindResult=" + bindResult);
        }
        return bindResult;
    }

    private ServiceConnection mConnection = new AccountServiceConnection(this);

    private void reBindService()
    {
        Log.d(TAG, "Prepare rebind account service.");
        bindService();
    }

    private void unbindService()
    {
        Log.d(TAG, "start to unbind service");
        if (mBound) {
            mContext.unbindService(this.mConnection);
            mBound = false;
        }
        // Cleared even without a binding, so tasks started afterwards fail without a remote call.
        this.mAccountInformation = null;
    }

    /**
     * Message.what is not used: the handler routes by the "what" entry in the data Bundle, and obj
     * carries the callback to invoke.
     */
    final void sendAuthorizeMessage(IAuthorizeCallback listener, Bundle result)
    {
        Message m = mHandler.obtainMessage();
        m.obj = listener;
        m.setData(result);
        mHandler.sendMessage(m);
    }

    final void sendTopMessage(ITopCallback listener, Bundle result)
    {
        Message m = mHandler.obtainMessage();
        m.obj = listener;
        m.setData(result);
        mHandler.sendMessage(m);
    }

    private static boolean isServiceRunning()
    {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager)mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(20))
        {
            if ("com.yunos.account.gamebox.authorize.AuthorizeService".equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    final Bundle getErrorBundle(int errorCode, Bundle othersBundle)
    {
        Bundle errorBundle = new Bundle();
        // Example: isAuthorized with no service copies what 1001 from othersBundle, so the handler
        // calls onAuthorizeResult with getBoolean's default false; for an authorize request, what
        // 1000 yields onAuthorizeEnd(errorCode, null, othersBundle).
        errorBundle.putInt(AUTHORIZE_MESSAGE_KEY, errorCode);
        errorBundle.putString(AUTHORIZE_CODE_KEY, null);
        if(null != othersBundle){
            errorBundle.putInt(AUTHORIZE_WHAT_KEY,othersBundle.getInt(AUTHORIZE_WHAT_KEY));
            errorBundle.putBundle(AUTHORIZE_OTHER_KEY, othersBundle);
        }
        return errorBundle;
    }

    public abstract interface IAuthorizeCallback
    {
      public abstract void onAuthorizeResult(boolean paramBoolean);

      public abstract void onAuthorizeEnd(int errorCode, String authorizeCode, Bundle paramBundle);
    }

    public abstract interface ITopCallback
    {
      public abstract void onTopResult(Bundle topResult);
    }
}
