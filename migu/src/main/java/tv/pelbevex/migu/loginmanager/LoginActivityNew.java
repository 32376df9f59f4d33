/*
 * Runs a sign-in screen with two modes picked by slide buttons: phone number with SMS code, or
 * account name with password. onCreate finds and wires the views, saves the phone-mode input types
 * and filters, and fades the rows in. It keeps the login button enabled only while both fields
 * hold text. In phone mode the code button calls ApiRequests.getUserCode and starts a
 * Handler-driven countdown. The login button calls loginByPhone or loginByEmail depending on
 * loginMode, and both end in handleUserInfo or showLoginError. A shared key listener steers D-pad
 * focus, and onStop stops the countdown and reports the session through MusicAgent.onBindUser.
 */
package tv.pelbevex.migu.loginmanager;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.LoginEntry;
import tv.pelbevex.migu.widgets.SlideButton;
import tv.pelbevex.migu.widgets.materialize.ProgressButton;

public class LoginActivityNew extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivityNew.class.getSimpleName();
    private View rootView;
    private LinearLayout loginLayout;
    private SlideButton phoneSlide;
    private SlideButton emailSlide;

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button authCodeButton;
    private ProgressButton loginButton;
    private int accountInputType;
    private int passwordInputType;
    private InputFilter[] accountFilters;
    private InputFilter[] passwordFilters;

    /**
     * Starts at MODE_PHONE, so the switchToPhoneMode call at the end of onCreate finds nothing to
     * change, and the layout's own hints and input types stay in effect.
     */
    private int loginMode = MODE_PHONE;
    private static final int MODE_EMAIL = 2;
    private static final int MODE_PHONE = 3;

    private String userId;
    private String identityId;
    private String phoneNumber;
    private String nickname;
    private String email;

    private boolean loggedIn = false;
    /**
     * Seconds left on the SMS-code lock; 60 means no countdown is running.
     */
    private int countdownSeconds = 60;
    private final Handler handler = new Handler();
    /**
     * Each run subtracts one and reposts itself after 1000 ms while the count is positive.
     * Starting from 60, the first run shows 59, and the run that reaches 0 resets to 60 and
     * restores the button. So the button shows 59 down to 1 and unlocks about 59 s after the first
     * post.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                authCodeButton.setText(countdownSeconds + "秒后重新获取");
                // Making the button unfocusable keeps D-pad focus off it while counting, which
                // stops a repeat request from the remote.
                authCodeButton.setFocusable(false);
                handler.postDelayed(this, 1000);
            } else {
                countdownSeconds = 60;
                authCodeButton.setText("获取短信验证码");
                authCodeButton.setFocusable(true);
            }
        }
    };

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_login_new, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first child of the content frame is the view returned by createContentView; it is
        // used below to measure the visible window.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Treats a large gap between root height and visible frame as the soft keyboard being shown
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final Rect visibleFrame = new Rect();
            // Starts false, so onKeyboardVisibilityChanged fires only on a real change, the first
            // time being when the keyboard opens.
            private boolean keyboardVisible;

            @Override
            public void onGlobalLayout() {

                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                // Example: with a 1080 px root and a visible frame from 0 to 680, diff is 400 and
                // counts as shown; with the whole frame visible, diff is 0 and counts as hidden.
                int diff = rootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                Log.d(TAG, "heightDiff:" + diff);
                boolean visible = diff > 100;
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    onKeyboardVisibilityChanged(visible);
                }
            }
        });
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);

        authCodeButton = (Button) findViewById(R.id.btn_get_auth_code);
        authCodeButton.setOnClickListener(LoginActivityNew.this);

        accountEdit = (EditText) findViewById(R.id.et_account);
        accountEdit.setOnKeyListener(keyListener);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordEdit.setOnKeyListener(keyListener);
        // The layout's phone-mode input types and filters are saved before email mode overwrites
        // them, so switchToPhoneMode can put them back.
        accountInputType = accountEdit.getInputType();
        passwordInputType = passwordEdit.getInputType();
        accountFilters = accountEdit.getFilters();
        passwordFilters = passwordEdit.getFilters();
        loginButton = (ProgressButton) findViewById(R.id.btn_login);
        loginButton.setText("登录");
        loginButton.setProgressColor(0xFFFFFFFF);
        loginButton.setProgressBarSize(3);
        loginButton.setOnClickListener(LoginActivityNew.this);
        loginButton.setFocusable(false);
        // The button starts disabled and unfocusable; the two text watchers below enable it only
        // once both fields are non-empty.
        loginButton.setEnabled(false);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers run the same check, so whichever field changes, the button
                // reflects the state of both fields.
                if (0 < accountEdit.getText().toString().length() && 0 < passwordEdit.getText().toString().length()) {
                    loginButton.setFocusable(true);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setFocusable(false);
                    loginButton.setEnabled(false);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (0 < accountEdit.getText().toString().length() && 0 < passwordEdit.getText().toString().length()) {
                    loginButton.setFocusable(true);
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setFocusable(false);
                    loginButton.setEnabled(false);
                }
            }
        });
        phoneSlide = (SlideButton) findViewById(R.id.sb_phone);
        phoneSlide.setOnKeyListener(keyListener);
        phoneSlide.setImages(R.drawable.slide_button_phone_login_normal, R.drawable.slide_button_phone_login_selected,
                R.drawable.slide_button_phone_login_focused);
        phoneSlide.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on focus loss as well as gain; the mode guard inside switchToPhoneMode
                // turns repeats into no-ops, and moving onto the email slide switches modes
                // through that slide's own listener.
                switchToPhoneMode();
            }
        });
        emailSlide = (SlideButton) findViewById(R.id.sb_email);
        emailSlide.setOnKeyListener(keyListener);
        emailSlide.setImages(R.drawable.slide_button_email_login_normal, R.drawable.slide_button_email_login_selected,
                R.drawable.slide_button_email_login_focused);
        emailSlide.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switchToEmailMode();
            }
        });
        initLayout();
        // Initial focus goes to the phone slide, so the remote starts on the mode selector.
        phoneSlide.requestFocus();

        for (int i = 0; i < loginLayout.getChildCount(); i++) {
            View child = loginLayout.getChildAt(i);
            child.setAlpha(0);
            // Children fade in one after another: child i starts after i*300 ms and takes 1000 ms,
            // so the third child (i=2) starts at 600 ms and is fully shown at 1600 ms.
            child.animate().alpha(1).setDuration(1000).setStartDelay(i * 300).start();
        }

        switchToPhoneMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hidePlayingLogo();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing every callback on this handler stops the countdown; resetCountdown then
        // restores the button, so returning to the screen finds it unlocked.
        handler.removeCallbacksAndMessages(null);
        resetCountdown();

        /*login type is  MobileLogin*/
        int loginType = 103;

        if (loginMode != MODE_PHONE) {
            /*login type is  EmailLogin*/
            loginType = 102;

        }
        MusicAgent.onBindUser(this, identityId, phoneNumber, accountEdit.getText().toString(), loginType, loggedIn ? 1 : 0);
    }

    private void onKeyboardVisibilityChanged(boolean visible) {
    }

    /**
     * Called when leaving the screen or switching to email mode: it drops a pending tick and
     * restores the idle count, text and focusability.
     */
    private void resetCountdown() {
        handler.removeCallbacks(countdownTask);
        countdownSeconds = 60;
        authCodeButton.setText("获取短信验证码");
        authCodeButton.setFocusable(true);
    }

    /**
     * Clears both fields, so typed input is lost on a mode switch. No countdown can be running
     * here, because entering email mode already reset it.
     */
    private void switchToPhoneMode() {
        if (loginMode != MODE_PHONE) {
            loginMode = MODE_PHONE;
            // Un-highlights the other slide; the phone slide's own highlight is set by the key
            // listener on D-pad down.
            emailSlide.setHighlighted(false);

            authCodeButton.setVisibility(View.VISIBLE);
            accountEdit.setText("");
            accountEdit.setHint("移动手机号");
            passwordEdit.setText("");
            passwordEdit.setHint("验证码");
            accountEdit.setFilters(accountFilters);
            accountEdit.setInputType(accountInputType);
            passwordEdit.setFilters(passwordFilters);
            passwordEdit.setInputType(passwordInputType);
            authCodeButton.setText("获取短信验证码");
        }
    }

    private void switchToEmailMode() {
        if (loginMode != MODE_EMAIL) {
            loginMode = MODE_EMAIL;
            phoneSlide.setHighlighted(false);

            authCodeButton.setVisibility(View.GONE);
            accountEdit.setText("");
            accountEdit.setHint("手机号/邮箱/用户名");
            // Email mode caps both fields at 30 characters and uses plain-text and password input
            // types; the phone-mode settings come back only through the saved copies.
            accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
            passwordEdit.setText("");
            passwordEdit.setHint("密码");
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

            resetCountdown();
        }
    }

    private void requestSmsCode(final String phoneNumber) {
        // The countdown is posted only after the server confirms, so a failed request leaves the
        // button usable straight away.
        showLoading(-1);
        ApiRequests.getUserCode(phoneNumber, this, new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry result) {
                hideLoading();
                AppUtils2.showDialog(LoginActivityNew.this, "成功下发短信！", false);
                // handler.post runs the task at once, which moves the count from 60 to 59 on the
                // button.
                handler.post(countdownTask);
                passwordEdit.requestFocus();
            }

            @Override
            public void onError(String error) {
                hideLoading();
                AppUtils2.showDialog(LoginActivityNew.this, error, true);
            }
        });
    }

    /**
     * Phone mode sends the SMS code through loginByCheckCode and shares its result handling with
     * loginByEmail.
     */
    private void loginByPhone(String account, String password) {
        ApiRequests.loginByCheckCode(account, password, this, new ApiRequests.Callback<LoginEntry>() {
            @Override
            public void onSuccess(LoginEntry result) {
                handleUserInfo(result.user);
            }

            @Override
            public void onError(String error) {
                showLoginError(error);
            }
        });
    }

    /**
     * Any mode other than phone sends the account and password through ApiRequests.login.
     */
    private void loginByEmail(String account, String password) {
        ApiRequests.login(account, password, this, new ApiRequests.Callback<LoginEntry>() {
            @Override
            public void onSuccess(LoginEntry result) {
                handleUserInfo(result.user);
            }

            @Override
            public void onError(String error) {
                showLoginError(error);
            }
        });
    }

    private void showLoginError(String message) {
        Log.d(TAG, "login failed: " + message);
        // TextUtils.isEmpty also covers null, so a missing server message falls back to the
        // generic failure text.
        if (TextUtils.isEmpty(message)) {
            message = "登录失败，请稍后重试！";
        }
        loginButton.showError(message);

        // Both fields shake 10 px three times over 500 ms, alongside the error shown on the login
        // button.
        accountEdit.animate().translationX(10.0F)
                .setInterpolator(new CycleInterpolator(3))
                .setDuration(500).start();
        passwordEdit.animate().translationX(10.0F)
                .setInterpolator(new CycleInterpolator(3))
                .setDuration(500).start();
    }

    private void handleUserInfo(LoginEntry.UserInfo userInfo) {
        // A successful response without a user still counts as a failure.
        if (userInfo == null) {
            showLoginError("登录失败，请稍后重试！");
            return;
        }
        loggedIn = true;
        userId = userInfo.userID;
        identityId = userInfo.identityID;
        phoneNumber = userInfo.phoneNumber;
        email = userInfo.email;
        // Prefers selfDefine as the display name and falls back to the server nickname when it is
        // empty or null.
        nickname = TextUtils.isEmpty(userInfo.selfDefine) ? userInfo.nickname : userInfo.selfDefine;
        loginButton.showSuccess("登录成功");
        LoginManager.getInstance().updateLoginInfo(loggedIn, userId, identityId, phoneNumber, nickname, email);

        Intent intent = new Intent();
        intent.setAction("com.migu.user.login");
        intent.putExtra("identityid", identityId);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("datetime", System.currentTimeMillis());
        // Only receivers holding the named permission get the broadcast, which carries the
        // identity id, phone number and the current time in milliseconds.
        sendBroadcast(intent, "com.migu.permission.USER_LOGIN");

        // The activity closes 500 ms after the success state is shown on the login button.
        postGlobalDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pushes whatever state this screen holds to LoginManager on back; if no login succeeded,
        // that is loggedIn false with null user fields.
        LoginManager.getInstance().updateLoginInfo(loggedIn, userId, identityId, phoneNumber, nickname, email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                Log.d(TAG, "get auth code-----");
                String phoneNumber = accountEdit.getText().toString();
                Log.d(TAG, "phone number length:" + phoneNumber.length());
                // An empty or non-mobile number is rejected with a toast and a shake of the
                // account field, and no request is sent.
                if (TextUtils.isEmpty(phoneNumber) || !AppUtils2.isMobileNumber(phoneNumber)) {
                    Toast.makeText(LoginActivityNew.this, "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                    accountEdit.animate().translationX(10.0F)
                            .setInterpolator(new CycleInterpolator(3))
                            .setDuration(500).start();
                } else {
                    requestSmsCode(phoneNumber);
                }
                break;

            case R.id.btn_login:
                // The button enters its loading state before validation and is taken out of it
                // again when either trimmed field is empty.
                loginButton.setLoading(true);

                String username = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivityNew.this, "请输入手机号和验证码！", Toast.LENGTH_SHORT).show();
                    loginButton.setLoading(false);
                } else {
                    if (loginMode == MODE_PHONE) {
                        loginByPhone(username, password);
                    } else {
                        loginByEmail(username, password);
                    }
                }
                break;
        }
    }

    /**
     * Shared by both slides and both fields to steer D-pad focus. Returning true blocks the
     * default focus move. The mode switches on the slides return false, so focus still moves
     * across to the other slide.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;

            int id = v.getId();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left is swallowed on the phone slide and both fields, so focus cannot
                        // leave the form to the left; from the email slide it switches to phone
                        // mode.
                        if (id == R.id.sb_phone || id == R.id.et_account || id == R.id.et_password) {
                            consumed = true;
                        }
                        if (id == R.id.sb_email) {
                            switchToPhoneMode();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right is swallowed on the email slide and the account field; from the
                        // phone slide it switches to email mode. The password field is not in this
                        // list, so right can move focus off it.
                        if (id == R.id.sb_email || id == R.id.et_account) {
                            consumed = true;
                        }
                        if (id == R.id.sb_phone) {
                            switchToEmailMode();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up from the account field focuses the slide for the current mode; the
                        // event is not consumed.
                        if (id == R.id.et_account) {
                            if (loginMode == MODE_PHONE) {
                                phoneSlide.requestFocus();
                            } else {
                                emailSlide.requestFocus();
                            }
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Moving down from a slide marks it highlighted, so the chosen mode stays
                        // visible after focus reaches the fields.
                        if (id == R.id.sb_phone) {
                            phoneSlide.setHighlighted(true);
                        } else if (id == R.id.sb_email) {
                            emailSlide.setHighlighted(true);
                        }
                        break;
                }
            }

            return consumed;
        }
    };
}
