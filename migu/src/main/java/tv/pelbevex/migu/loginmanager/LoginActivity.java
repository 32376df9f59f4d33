/*
 * Runs a phone-number and SMS-code sign-in screen driven by D-pad keys. onCreate inflates the
 * layout. Then onPreload looks up the views and onLoadComplete wires the click, focus, key and
 * editor listeners, in that order because the listeners read the fields that onPreload fills. The
 * verify button asks ApiRequests for an SMS code and locks itself through AuthCodeTimer. The login
 * button sends phone and code to ApiRequests.loginByCheckCode, and a returned user is copied into
 * fields, stored in LoginManager and broadcast before the activity finishes. onStop cancels the
 * timer and reports the phone field and the login flag through MusicAgent.onBindUser.
 */
package tv.pelbevex.migu.loginmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.LoginEntry;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout; every view lookup in onPreload goes through it, so it must be
     * set before onPreload runs.
     */
    private View rootView2;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button verifyButton;
    private Button loginButton;
    private RelativeLayout passwordLayout;
    private RelativeLayout loginLayout;
    private ImageView phoneIcon;
    private ImageView passwordIcon;
    /**
     * Created in onLoadComplete, so onStop relies on onCreate having already run that method.
     */
    private AuthCodeTimer countdownTimer;
    /**
     * These user fields are copied from the server's user record in handleUserInfo and stay null
     * until a login succeeds; onStop passes identityId and phoneNumber as they are.
     */
    private String userId;
    private String identityId;
    private String phoneNumber;
    private String nickname;

    /**
     * Becomes true only in handleUserInfo; onStop reports it as 1 or 0.
     */
    private boolean loggedIn = false;
    private String email;
    /**
     * Hides the soft keyboard for whichever view holds focus when the message is handled; sending
     * a message instead of calling directly lets the focus change finish first.
     */
    private Handler hideKeyboardHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_activity);
        rootView2 = findViewById(R.id.main_view);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.re_root);
        // ViewGroup.addView(View, int, int) takes a width and a height, so the inherited
        // contentView is appended with a size of 0 by 0.
        relativeLayout.addView(contentView, 0, 0);
        // onPreload must run before onLoadComplete, since the listeners set there use the views it
        // finds.
        onPreload();
        onLoadComplete();
    }


    @Override
    public void onStop() {
        // CountDownTimer.cancel does not call onFinish, so it is called by hand to restore the
        // verify button's text and make it clickable again.
        countdownTimer.cancel();
        countdownTimer.onFinish();
        /* 103: phone login */
        MusicAgent.onBindUser(this, identityId, phoneNumber, phoneEdit.getText().toString(), 103, loggedIn ? 1 : 0);
        super.onStop();
    }

    private void login(String username, String pwd) {
        ApiRequests.loginByCheckCode(username, pwd, this, new ApiRequests.Callback<LoginEntry>() {
            @Override
            public void onSuccess(LoginEntry result) {
                // The request can complete after the user has left; when the activity is
                // finishing, the result is dropped so nothing is shown on a closing screen.
                if (isFinishing()) {
                    return;
                }
                handleUserInfo(result.user);
            }

            @Override
            public void onError(String error) {
                if (isFinishing()) {
                    return;
                }
                shakeFields();
            }
        });
    }

    /**
     * Feedback for a rejected login: each field slides 10 px and back three times over 500 ms,
     * because CycleInterpolator(3) repeats the cycle three times.
     */
    private void shakeFields() {
        phoneEdit.animate().translationX(10.0F)
                .setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
        passwordEdit.animate().translationX(10.0F)
                .setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
    }

    private void handleUserInfo(LoginEntry.UserInfo userInfo) {
        // A successful response without a user is still treated as a failed login.
        if (userInfo == null) {
            shakeFields();
            return;
        }
        loggedIn = true;
        userId = userInfo.userID;
        identityId = userInfo.identityID;
        phoneNumber = userInfo.phoneNumber;
        email = userInfo.email;
        // Prefers the custom display name: when selfDefine is empty or null the server nickname is
        // used, otherwise selfDefine wins.
        nickname = TextUtils.isEmpty(userInfo.selfDefine) ? userInfo.nickname : userInfo.selfDefine;
        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
        // Stores the session in the shared LoginManager instance so it outlives this activity.
        LoginManager.getInstance().updateLoginInfo(loggedIn, userId, identityId, phoneNumber, nickname, email);

        Intent intent = new Intent();
        intent.setAction("com.migu.user.login");
        intent.putExtra("identityid", identityId);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("datetime", System.currentTimeMillis());
        // Only receivers holding the named permission get the broadcast, which carries the
        // identity id, phone number and the current time in milliseconds.
        sendBroadcast(intent, "com.migu.permission.USER_LOGIN");

        // Finishing 500 ms later gives the success toast time to appear before the screen closes.
        postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }

    @Override
    public void onPreload() {
        phoneEdit = (EditText) rootView2.findViewById(R.id.fragment_my_phoneNumber_edit);
        passwordEdit = (EditText) rootView2.findViewById(R.id.fragment_my_password_edit);
        passwordLayout = (RelativeLayout) rootView2.findViewById(R.id.fragment_my_password_layout);
        loginLayout = (RelativeLayout) rootView2.findViewById(R.id.login_layout);
        verifyButton = (Button) rootView2.findViewById(R.id.fragment_my_verification_btn);
        loginButton = (Button) rootView2.findViewById(R.id.fragment_my_login_btn);
        phoneIcon = (ImageView) rootView2.findViewById(R.id.fragment_my_num_icon_image);
        passwordIcon = (ImageView) rootView2.findViewById(R.id.fragment_my_password_icon_image);
    }

    @Override
    public void onLoadComplete() {
        // The countdown runs 60 s and ticks each second; it is created here but only started by
        // requestSmsCode.
        countdownTimer = new AuthCodeTimer(60000, 1000);
        verifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        verifyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A zero delay still queues the message, so the keyboard is hidden after the
                    // focus change has been dispatched.
                    hideKeyboardHandler.sendEmptyMessageDelayed(0, 0);
                    getContentView().setVisibility(View.VISIBLE);
                    getContentView().moveToView(v);
                }
            }
        });

        loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getContentView().moveToView(v);
                    hideKeyboardHandler.sendEmptyMessageDelayed(0, 0);
                    getContentView().setVisibility(View.VISIBLE);
                }
            }
        });

        // D-pad down from the phone field hides the keyboard and jumps straight to the verify
        // button; returning true stops the default focus search from picking another view.
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            hideKeyboardHandler.sendEmptyMessage(0);
                            verifyButton.requestFocus();
                            consumed = true;
                    }
                }
                return consumed;
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard moves focus to the login button; false is returned so
                // the editor's own handling of the action still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        loginButton.requestFocus();
                        break;
                }
                return false;
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboardHandler.sendEmptyMessageDelayed(0, 0);
                    getContentView().setVisibility(View.VISIBLE);
                    // getContentView() is moved to the whole loginLayout row rather than to the
                    // field itself, and the phone icon swaps to its focused drawable.
                    getContentView().moveToView(loginLayout);
                    phoneIcon.setBackgroundResource(R.drawable.my_num);
                } else {
                    phoneIcon.setBackgroundResource(R.drawable.my_num_nofous);
                }
            }
        });

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        verifyButton.requestFocus();
                        break;
                }
                return false;
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getContentView().setVisibility(View.VISIBLE);
                    getContentView().moveToView(passwordLayout);
                    passwordIcon.setBackgroundResource(R.drawable.mypass_hasfous);
                } else {
                    passwordIcon.setBackgroundResource(R.drawable.my_pass);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_my_verification_btn:
                String phoneNumber = phoneEdit.getText().toString();
                // An empty or non-mobile number is rejected with a toast and a shake of the phone
                // field; this number is not trimmed, unlike the one in the login branch.
                if (TextUtils.isEmpty(phoneNumber) || !AppUtils2.isMobileNumber(phoneNumber)) {
                    Toast.makeText(this, "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                    phoneEdit.animate().translationX(10.0F)
                            .setInterpolator(new CycleInterpolator(3))
                            .setDuration(500).start();

                } else {
                    requestSmsCode(phoneNumber);
                }
                break;

            case R.id.fragment_my_login_btn:
                // Both values are trimmed, so input made only of spaces counts as empty and gets
                // the prompt toast instead of a request.
                String username = phoneEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入手机号和验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    login(username, pwd);
                }
                break;
        }
    }

    private void requestSmsCode(final String phoneNumber) {
        // The timer starts before the request is sent, so the verify button stays locked for the
        // full 60 s whether the request succeeds or ends in the error dialog.
        countdownTimer.start();
        passwordEdit.requestFocus();

        ApiRequests.getUserCode(phoneNumber, this, new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry result) {
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(LoginActivity.this, "成功下发短信", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                if (isFinishing()) {
                    return;
                }
                AppUtils2.showDialog(LoginActivity.this, error, true);
            }
        });
    }

    /**
     * Locks the verify button while counting down and unlocks it at the end; both callbacks touch
     * verifyButton, so it must exist before the timer starts.
     */
    class AuthCodeTimer extends CountDownTimer {

        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyButton.setText("获取短信验证码");
            verifyButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setClickable(false);
            // Seconds are truncated by integer division: 59500 ms left shows 59.
            verifyButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }

    }
}
