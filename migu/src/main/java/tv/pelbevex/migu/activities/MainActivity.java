/*
 * Acts as the launcher screen. onCreate opens the analytics agent, stores the channel id as the
 * session tag and checks the network. When the network is up, it may start the SSO client on a
 * background thread and, with launchMode 1, shows a full-screen welcome dialog. That dialog loads
 * a splash picture and then the main panel layout, which it hands to the new-UI MainActivity
 * before finishing this one. handleMessage2 routes messages: an SSO success starts token
 * verification, whose result comes back through the same method to fetch user info and update the
 * login; other codes start screens, log events or show pushed messages in a top bar.
 */
package tv.pelbevex.migu.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.d.a.a.b_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jsmcc.sso.CallSSO;
import com.jsmcc.sso.SSOManager;
import com.jsmcc.sso.VersionUpdate;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.SplashPicture;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.PanelLayoutEntry;
import tv.pelbevex.migu.webservice.entry.PushedMessageEntry;
import tv.pelbevex.migu.widgets.materialize.ProgressWheel;

public class MainActivity extends BaseActivity {

    /**
     * Created only when pushed messages arrive; it holds one TextView per message.
     */
    private ViewFlipper messageFlipper;

    /**
     * Chooses the startup path in onCreate: 1 shows the welcome dialog, any other value requests
     * the panel layout directly.
     */
    public int launchMode = 1;

    /**
     * Assigned on the background thread started in onCreate, and only when checkMidCpn() returns
     * true.
     */
    private CallSSO ssoClient;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicAgent.openSDK();
        initChannel();
        // Without a network only the dialog is shown; none of the loading steps below run.
        if (!AppUtils2.isNetworkConnected(this, 1)) {
            AppUtils2.showDialog(this, "无网络连接，请检查您的网络状态！", true);
        } else {
            rootLayout.setVisibility(View.INVISIBLE);
            VersionUpdate versionUpdate = new VersionUpdate(this);
            boolean isSuccess = versionUpdate.checkMidCpn();
            if(isSuccess){
                // CallSSO is constructed and prepare() is called off the UI thread, so a slow
                // prepare does not block the screen.
                new Thread(){
                    public void run() {
                        ssoClient = new CallSSO(MainActivity.this, messageHandler);
                        ssoClient.prepare();
                    }
                }.start();
            }
            if (launchMode == 1) {
                new WelcomeDialogFragment().show(getSupportFragmentManager(), "welcomeDialog");
            } else {
                ApiRequests.getPanelLayout(this,
                        new ApiRequests.Callback<PanelLayoutEntry>() {
                            @Override
                            public void onSuccess(PanelLayoutEntry result) {
                                if (isFinishing() || result.boxs == null) {
                                }
                            }

                            @Override
                            public void onError(String message) {
                                // On failure the loading indicator is hidden before the
                                // connection-error dialog appears.
                                hideLoading();
                                AppUtils2.showDialog(MainActivity.this, "暂时无法连接至服务器，请稍后再试！",
                                        true);
                            }
                        });
            }
        }
    }

    private void initChannel() {
        // A channel id passed by the launcher in the "qudao" extra takes precedence; when it is
        // empty or missing, AppUtils2.getChannelId supplies it.
        String channelId = getIntent().getStringExtra("qudao");
        com.orhanobut.logger.Logger.d("channel from system launcher:%s", channelId);
        if (TextUtils.isEmpty(channelId)) {
            channelId = AppUtils2.getChannelId(this);
        }
        MyApplication.getInstance().setSessionTag(channelId);

        // The session tag is read back from the application and compared with a fixed channel id,
        // so this branch follows whatever value the application stores.
        String notePid = MyApplication.getInstance().getSessionTag();
        if ("014BD09".equals(notePid)) {
            b_2.a(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", "014BD09");
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, playback is disconnected and control passes to
        // restartPanelApp, which ends the process.
        super.onBackPressed();
        PlaybackManager.getInstance().disconnect();
        restartPanelApp();
    }

    /**
     * Launches the panel package with extra "backToRefresh"="no" if its launch intent resolves,
     * then finishes and kills this process. Nothing placed after a call to this method will run.
     */
    private void restartPanelApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.zalritix.android.panelpage");
        if (intent != null) {
            intent.putExtra("backToRefresh", "no");
            startActivity(intent);
        }
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Full-screen, non-cancelable splash dialog. Its handler turns the outcome of the splash
     * request into a call to loadMainPanel or into finishing the host activity.
     */
    public static class WelcomeDialogFragment extends DialogFragment {
        private SimpleDraweeView splashImage;

        public ProgressWheel progressWheel;

        /**
         * Every message first stops and hides the progress wheel. what 1 (splash loaded) and 3
         * (splash failed) both load the main panel; what 2 finishes the host activity.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressWheel.stopSpinning();
                progressWheel.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        loadMainPanel();
                        break;
                    case 2:
                        getActivity().finish();
                        break;
                    case 3:
                        loadMainPanel();
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable, so the back key cannot dismiss the splash while data loads.
            setCancelable(false);
            setStyle(1, R.style.DialogStyle);
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            if (d != null && d.getWindow() != null) {
                // The window is resized in onStart, once the dialog window exists, so the splash
                // fills the whole screen.
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.welcom_layout, container,
                    false);
            splashImage = (SimpleDraweeView) view
                    .findViewById(R.id.iv_welcome_bg);
            progressWheel = (ProgressWheel) view
                    .findViewById(R.id.progress_wheel);
            // The splash request starts as soon as the view is inflated; its callbacks drive
            // everything after this through the handler.
            loadSplashPicture();
            // The extra logo is shown only when the session tag equals "014BD00".
            if (TextUtils.equals("014BD00", MyApplication.getInstance().getSessionTag())) {
                view.findViewById(R.id.logo_shafayou).setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        /**
         * Fetches the v4 panel layout and starts the new-UI MainActivity with it under
         * Constants.MAIN_PANEL_LAYOUT_KEY. The "action" and "action_url" extras of the original
         * intent are forwarded unchanged (null if absent), and then the host activity finishes.
         */
        public void loadMainPanel() {
            ApiRequests.getPanelLayoutV4(getActivity(),
                    new ApiRequests.Callback<MainPanelLayoutEntry>() {
                        @Override
                        public void onSuccess(MainPanelLayoutEntry result) {
                            // The fragment may be detached, or its activity closing, by the time
                            // the response arrives; in that case nothing is started.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }else{
                                Log.e("AppDev", "initMain   " + result.oper_code);
                                Intent intent = new Intent(getActivity(), tv.pelbevex.migu.newappui.activities.MainActivity.class);
                                intent.putExtra(Constants.MAIN_PANEL_LAYOUT_KEY,
                                        result);
                                intent.putExtra("action", getActivity().getIntent().getStringExtra("action"));
                                intent.putExtra("action_url", getActivity().getIntent().getStringExtra("action_url"));
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // On failure the error dialog is shown, and message 2 finishes the
                            // host activity 2000 ms later.
                            AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail, true);
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }
                    });

        }

        /**
         * On success, message 1 is scheduled 2000 ms later, so the splash stays up about two
         * seconds before the panel loads. The timer starts even when no image URL came back. On
         * error, message 3 loads the panel with no delay.
         */
        public void loadSplashPicture() {
            ApiRequests.getSplashImageUrl(getActivity(),
                    new ApiRequests.Callback<SplashPicture>() {
                        @Override
                        public void onSuccess(SplashPicture result) {
                            progressWheel.setVisibility(View.GONE);
                            progressWheel.stopSpinning();
                            handler.sendEmptyMessageDelayed(1, 2000);
                            if (result != null) {
                                if (result.imageUrl != null)
                                    splashImage.setImageURI(Uri.parse(result.imageUrl));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            progressWheel.stopSpinning();
                            progressWheel.setVisibility(View.GONE);
                            handler.sendEmptyMessageDelayed(3, 0);
                        }
                    });
        }
    }

    /**
     * Returns true for every code handled here; unknown codes go to BaseActivity.
     */
    @Override
    public boolean handleMessage2(Message msg) {
        switch (msg.what) {
            case 1:
                com.orhanobut.logger.Logger.i("process CallSSO.SUCCESS....");

                // msg.obj is expected to be the SSOManager. A null value is logged and the message
                // is still consumed.
                SSOManager sm = (SSOManager) msg.obj;
                if (sm == null) {
                    com.orhanobut.logger.Logger.e("SSOManager is null.");
                    return true;
                }

                try {
                    // The ticket is requested for this app's package name. A RemoteException is
                    // printed and the message is still reported as handled.
                    String token = sm.accessTicket(AppUtils2.getPackageName2());

                    com.orhanobut.logger.Logger.d("process CallSSO.SUCCESS... UserToken present:%s", !TextUtils.isEmpty(token));

                    if (!TextUtils.isEmpty(token)) {
                        EventReporter.verifyToken(
                                new EventReporter.TokenRequest("1.0", token),
                                new EventReporter.TokenCallback() {

                                    @Override
                                    public void onResult(int resultCode,
                                                         EventReporter.TokenResponse response) {
                                        // The verification result is posted as a global message
                                        // with what set to android.R.attr.name, arg1 set to the
                                        // result code and obj set to the response. The case for
                                        // that code below consumes it.
                                        Message msg = Message.obtain();
                                        msg.arg1 = resultCode;
                                        msg.obj = response;
                                        msg.what = android.R.attr.name;
                                        BaseActivity.sendGlobalMessage(msg);
                                    }
                                });
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            case 16777217:
                // This code and the following ones each record an analytics event under the given
                // event name and log an EventReporter event; only some of them also open a screen.
                MusicAgent.onEvent(this, "main_btn_click_collection");
                EventReporter.log(new EventReporter.LogEvent("1", "3",
                        " ", " "));
                return true;
            case 16777218:
                // 名人DIY
                MusicAgent.onEvent(this, "main_btn_click_product");
                // The DIY screen opens with no transition animation.
                startActivity(new Intent(this, DiyActivity.class));
                overridePendingTransition(0, 0);
                EventReporter.log(new EventReporter.LogEvent("1", "4",
                        " ", " "));
                return true;
            case 16777219:
                MusicAgent.onEvent(this, "main_btn_click_user");
                // A logged-in user gets only the transition override; otherwise the login flow
                // starts.
                if (LoginManager.getInstance().isLoggedIn()) {
                    overridePendingTransition(0, 0);
                } else {
                    LoginManager.getInstance().login(this, null);
                }
                return true;
            case 16777220:
                MusicAgent.onEvent(this, "main_btn_click_search");
                overridePendingTransition(0, 0);
                EventReporter.log(new EventReporter.LogEvent("1", "0",
                        " ", " "));
                return true;
            case 16777221:
                MusicAgent.onEvent(this, "main_btn_click_setting");
                Intent i = new Intent();
                i.setClass(this, SettingActivity.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                EventReporter.log(new EventReporter.LogEvent("1", "7",
                        " ", " "));
                return true;
            // Continues token verification: only a result code of 0 with a response present leads
            // to a user-info request with its access token.
            case android.R.attr.name:
                if (msg.arg1 == 0) {
                    if (msg.obj == null)
                        return true;
                    final EventReporter.TokenResponse result = (EventReporter.TokenResponse) msg.obj;
                    EventReporter.getUserInfo(
                            new EventReporter.UserInfoRequest(result.accessToken),
                            new EventReporter.UserInfoCallback() {
                                @Override
                                public void onResult(int resultCode,
                                                     EventReporter.UserInfo result) {
                                    // When the user-info call succeeds, login state is updated and
                                    // the login button is refreshed through postGlobal. Then
                                    // "com.migu.user.login" is broadcast with the identity id,
                                    // phone and current time, and only receivers holding
                                    // "com.migu.permission.USER_LOGIN" get it.
                                    if (resultCode == 0 && result != null
                                            && !result.code.equals("0")) {
                                        LoginManager.getInstance().updateLoginInfo(
                                                true, result.userId, result.identityId,
                                                result.phone, "", "");

                                        postGlobal(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateLoginButton();
                                            }
                                        });
                                        Intent loginIntent = new Intent();
                                        loginIntent.setAction("com.migu.user.login");
                                        loginIntent.putExtra("identityid", result.identityId);
                                        loginIntent.putExtra("phone", result.phone);
                                        loginIntent.putExtra("datetime", System.currentTimeMillis());
                                        sendBroadcast(loginIntent, "com.migu.permission.USER_LOGIN");
                                    }
                                }
                            });
                }
                // Falls through to the final return true.
                break;
            // Shows pushed messages when arg1 is 0 and the list is non-empty. A 48 px bar is added
            // to the top of the content frame, one single-line marquee TextView is added per
            // message, and the flipper moves on every 5000 ms.
            case android.R.attr.manageSpaceActivity:
                if (msg.arg1 == 0) {
                    if (msg.obj == null)
                        return true;
                    final PushedMessageEntry result = (PushedMessageEntry) msg.obj;
                    if (result.messages != null && !result.messages.isEmpty()) {
                        final View view = LayoutInflater.from(this).inflate(R.layout.pushed_message_layout, null);
                        messageFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
                        FrameLayout content = (FrameLayout) getWindow()
                                .getDecorView().findViewById(android.R.id.content);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                48, Gravity.TOP);
                        content.addView(view, params);
                        // Shifting rootLayout down by 48 over 300 ms matches the bar's height, so
                        // the bar does not cover the content.
                        rootLayout.animate().translationY(48).setDuration(300);

                        messageFlipper.setVisibility(View.VISIBLE);
                        messageFlipper.startFlipping();
                        messageFlipper.setInAnimation(this, R.anim.push_up_in);
                        messageFlipper.setOutAnimation(this, R.anim.push_up_out);
                        messageFlipper.setFlipInterval(5000);
                        messageFlipper.getInAnimation().setAnimationListener(
                                new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // 最后一条消息显示后收起消息栏
                                        if (messageFlipper.getDisplayedChild() == messageFlipper.getChildCount() - 1) {
                                            // Three seconds after the last message has animated
                                            // in, the root slides back to 0, flipping stops and
                                            // the bar is hidden. For example, with three messages
                                            // this runs when child index 2 is shown.
                                            postGlobalDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    rootLayout.animate().translationY(0).setDuration(300);
                                                    messageFlipper.stopFlipping();
                                                    view.setVisibility(View.GONE);
                                                }
                                            }, 3000);
                                        }
                                    }
                                });

                        for (final PushedMessageEntry.Message message : result.messages) {
                            TextView tv = new TextView(this);
                            tv.setSingleLine(true);
                            tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                            tv.setText(message.CONTENT);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
                            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            // A marquee TextView only scrolls while it is selected, hence
                            // setSelected(true).
                            tv.setSelected(true);
                            tv.setTextColor(getResources().getColor(R.color.white));
                            messageFlipper.addView(tv);
                        }
                    }
                }
                break;
            default:
                // Codes not handled here are passed on to BaseActivity.
                return super.handleMessage2(msg);
        }
        return true;
    }
}
