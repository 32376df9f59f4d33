/*
 * Runs a phone-number and SMS-code login screen with an on-screen keypad fragment, optional voice
 * entry, and either a list of known accounts or a QR code. onCreate binds the views, installs the
 * keypad, wires text, editor, key, focus and click listeners, then registers with PlayQueueManager
 * for send-code and login callbacks and with DeviceManager for account updates; onDestroy removes
 * both registrations and any pending countdown tick. Requesting a code disables the get-code
 * button and starts a one-second handler countdown that re-enables it. Submitting validates phone
 * and code before calling loginWithCode, and each result callback dismisses the progress dialog
 * shown on submission.
 */
package com.iflytek.aichang.tv.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.app.fragment.LoginKeyboardVoiceFragment;
import com.iflytek.aichang.tv.app.fragment.LoginKeypadFragment;
import com.iflytek.aichang.tv.app.fragment.MobileLoginFragment;
import com.iflytek.aichang.tv.app.fragment.MobileLoginFragment$IUserSelect;
import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.aichang.tv.componet.AccountListener;
import com.iflytek.aichang.tv.componet.DeviceManager;
import com.iflytek.aichang.tv.controller.LoginListener;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.ConfirmDialog;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.config.DeviceConfig;
import com.iflytek.config.FeatureConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.DelayUtils;
import com.iflytek.utils.common.DelayedTask;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.image.BitmapUtils;
import com.iflytek.utils.string.StringUtils2;

import java.util.regex.Pattern;

/**
 * Serves as its own click, keypad, speech, user-selection and login-result listener, so all of
 * these callbacks arrive in this one instance.
 */
@ThirdPartyLog.PageName("page_login")
public class UserCenterLoginActivity extends BaseActivity
        implements View.OnClickListener, LoginKeyboardVoiceFragment.OnSpeechUnderstandListener,
            LoginKeypadFragment.OnKeypadClickListener, MobileLoginFragment$IUserSelect,
            LoginListener {
    /**
     * These five views are bound in releaseServices and are null until it runs during onCreate.
     */
    Button loginButton;
    Button getCodeButton;
    TextView phoneInput;
    TextView codeInput;
    TextView countdownText;
    private Button backButton;
    private MobileLoginFragment mobileLoginFragment;
    private View noAccountView;
    private View accountView;
    private ImageView qrCodeView;
    /**
     * Created lazily on the first window-focus gain and reused on later gains.
     */
    private DelayedTask handlerTask;

    /**
     * Forwards each account update from DeviceManager to showAccounts; the same instance must be
     * passed to removeAccountListener in onDestroy.
     */
    AccountListener accountListener = new AccountListener() {
        @Override
        public void onAccountsUpdated(AccessUserInfo[] userInfos) {
            showAccounts(userInfos);
        }
    };
    /**
     * Seconds left before another code may be requested; the handler counts it down and restores
     * it to 60 once it reaches zero.
     */
    int countdownSeconds= 60;
    /**
     * The message code for a countdown tick; onDestroy removes pending messages with this code.
     */
    private final int reserved = 0 ;
    /**
     * Each tick reschedules itself one second later, so one tick sent from logHostList drives the
     * whole countdown. Starting at 60, the first tick shows 59 and the sixtieth brings it to 0, so
     * the button is disabled for about 60 seconds.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message message) {
            switch (message.what) {
                case reserved:
                    countdownSeconds -- ;
                    // At zero the counter is reset for the next request and the label is cleared
                    // instead of showing a number.
                    if (countdownSeconds <= 0){
                        countdownSeconds = 60 ;
                        getCodeButton.setEnabled(true);
                        countdownText.setText("");

                    } else{
                        countdownText.setText(String.format(getString(StringRes.get_auth_waittime), String.valueOf(countdownSeconds))) ;
                        handler.sendEmptyMessageDelayed(reserved,1000) ;
                    }
                    break ;
            }
            return false;
        }
    });
    LoginKeypadFragment keypadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        keepRunning = false;
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_usercenterlogin);

        // Must run after setContentView because it looks the views up, and before the listener
        // setup below, which dereferences those fields.
        releaseServices();
        initServices();


        // The login button is disabled whenever either field becomes blank and enabled only when
        // the phone passes StringUtils2.isPhoneNumber and the code is not blank.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (StringUtils2.isBlank(charSequence)) {
                    loginButton.setEnabled(false);
                    loginButton.setFocusable(false);
                    codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.t4));
                } else {
                    // A start index of 0 means the edit begins at the start of the text, as when
                    // the first character goes into an empty field or setText replaces everything;
                    // only then is the larger text size applied and the login button re-checked.
                    if (i == 0){
                        if (StringUtils2.isPhoneNumber(phoneInput.getText().toString())){
                            loginButton.setEnabled(true);
                            loginButton.setFocusable(true);
                        }
                        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.t1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (StringUtils2.isBlank(charSequence)) {
                    loginButton.setEnabled(false);
                    loginButton.setFocusable(false);
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.t4));
                } else {
                    // Unlike the code watcher, this check runs on every non-blank edit, not only
                    // edits starting at index 0.
                    if (StringUtils2.isPhoneNumber(charSequence.toString()) && !StringUtils2.isBlank(codeInput.getText())){
                        loginButton.setEnabled(true);
                        loginButton.setFocusable(true);
                    }
                    if (i == 0){
                        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.t1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The IME done action submits the login; returning true consumes every editor action,
        // including ones not handled here.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    createCacheDir();
                }
                return true;
            }
        });
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The next action requests a code if the countdown is not running; otherwise it
                // shows a toast saying code requests are too frequent.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    if (getCodeButton.isEnabled())
                        getCodeButton.performClick();
                    else {
                        ToastUtil.show("验证码获取频繁，稍等一下哦");
                    }
                }
                return true;
            }
        });
        // Each call builds a separate listener with the same behaviour, so both fields share the
        // keypad show and hide logic.
        codeInput.setOnFocusChangeListener(initBackgroundTasks());
        phoneInput.setOnFocusChangeListener(initBackgroundTasks());


        codeInput.setOnKeyListener(uploadCovers());
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshKeypadHint();
            }
        });
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshKeypadHint();
            }
        });
        phoneInput.setOnKeyListener(uploadCovers());

        PlayQueueManager.getInstance().addListener(this);

        countdownText.setText("");
        // The current accounts are shown once immediately; later changes arrive through
        // accountListener.
        showAccounts(DeviceManager.getInstance().getAccounts());
        DeviceManager.getInstance().addAccountListener(accountListener);


    }

    /**
     * A null array shows the QR-code panel; any non-null array, even an empty one, shows the
     * account panel.
     */
    private void showAccounts(AccessUserInfo[] userInfos) {
        if (userInfos == null) {
           setupExceptionHandler();

        } else {
            showAccountView(userInfos);
        }
    }

    private void setupExceptionHandler() {
        accountView.setVisibility(View.GONE);
        noAccountView.setVisibility(View.VISIBLE);
        // Loads the QR image from the URL in AppConfig into qrCodeView.
        ImageLoader.getInstance().loadImage(AppConfig.getInstance().getQrUrl(), qrCodeView, null, 0, null);

    }

    private void showAccountView(AccessUserInfo[] userInfos) {
        noAccountView.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);

        // mobileLoginFragment is built in releaseServices with this activity as its selection
        // callback, so a pick comes back through onUserSelected.
        mobileLoginFragment.showUsers(userInfos);
    }



    /**
     * Every time the window regains focus the same DelayedTask is started again to refresh the
     * keypad's Ok label; its timing is set by DelayedTask.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (handlerTask == null) {
                handlerTask = new DelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        refreshKeypadHint();
                    }
                });

            }
            handlerTask.start();
        }
    }

    /**
     * Replaces whatever is in fragment_container with a new keypad fragment, which is the only
     * place keypadFragment is assigned.
     */
    private void initServices() {
        keypadFragment = LoginKeypadFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, keypadFragment).commit();
    }

    /**
     * Binds the views, routes the three buttons to onClick and gives the phone field initial
     * focus.
     */
    private void releaseServices() {
        loginButton = (Button) this.findViewById(IdRes.btn_login);
        getCodeButton = (Button) this.findViewById(IdRes.btn_getcode);
        phoneInput = (TextView) this.findViewById(IdRes.ed_enterphone);
        codeInput = (TextView) this.findViewById(IdRes.ed_entercode);
        countdownText = (TextView) this.findViewById(IdRes.time_tv);
        backButton = (Button) findViewById(IdRes.btn_back);
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneInput.requestFocus();

        noAccountView = findViewById(IdRes.no_account_view);
        accountView = findViewById(IdRes.account_view);
        qrCodeView = (ImageView) findViewById(IdRes.qr_code);

        mobileLoginFragment = new MobileLoginFragment(this);
    }

    /**
     * Enter refreshes the keypad label; returning false lets the key event continue to the view's
     * default handling.
     */
    private View.OnKeyListener uploadCovers() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER) {
                    refreshKeypadHint();
                }
                return false;
            }
        };
    }





    /**
     * Gaining focus refreshes the keypad's Ok label; losing it hides the keypad.
     */
    private View.OnFocusChangeListener initBackgroundTasks() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    refreshKeypadHint();
                } else {
                    keypadFragment.hide();
                }

            }
        };
    }








    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers teardown when keypadFragment was never assigned.
        if (keypadFragment!=null)keypadFragment.hide();

        // Dropping pending ticks stops the countdown from updating views after the activity is
        // destroyed.
        handler.removeMessages(reserved);
        PlayQueueManager.getInstance().removeListener(this);
        DeviceManager.getInstance().removeAccountListener(accountListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.btn_login) {
            createCacheDir();
        } else if (id == IdRes.btn_getcode) {
            logHostList();
        } else if (id == IdRes.btn_back) {
            finish();
        }

    }

    /**
     * Requests an SMS code. An empty field gives one toast and a value failing isValidPhone, such
     * as the ten digits 1380000000, gives another; both return focus to the phone field. On
     * success it disables the button, starts the countdown with the first tick one second later
     * and shows a progress dialog that onSendCodeResult dismisses.
     */
    private void logHostList() {

        if (StringUtils2.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.show("请输入手机号");
            phoneInput.requestFocus();
        } else if (!isValidPhone(phoneInput.getText().toString())) {
            ToastUtil.show("请输入合法的手机号码");
            phoneInput.requestFocus();
        } else {
            PlayQueueManager.getInstance().sendSmsCode(phoneInput.getText().toString());
            getCodeButton.setEnabled(false);
            handler.sendEmptyMessageDelayed(reserved,1000) ;
            ConfirmDialog.show(this, "");
        }
    }
   /**
    * Submits the login and is reached from the login button, the IME done action and the keypad Ok
    * key on the code field. Checks run in order (phone empty, phone invalid, code empty), and the
    * first failure toasts and focuses the offending field.
    */
   final void   createCacheDir() {
        if (StringUtils2.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.show("请输入手机号");
            phoneInput.requestFocus();
        } else if (!isValidPhone(phoneInput.getText().toString())) {
            ToastUtil.show("请输入合法的手机号码");
            phoneInput.requestFocus();
        } else if (StringUtils2.isEmpty(codeInput.getText().toString())) {
            ToastUtil.show("请输入手机验证码");
            codeInput.requestFocus();
        } else {
           PlayQueueManager.getInstance().loginWithCode(phoneInput.getText().toString(), codeInput.getText().toString());
           ConfirmDialog.show(this, "");
       }
    }

    private void showToast(final String message) {
        ToastUtil.show(message);
    }


    /**
     * Code 0 confirms the send; any other code shows the message passed in. The countdown is left
     * running either way, and focus moves to the code field after 300 ms.
     */
    @Override
    public void onSendCodeResult(int code, String msg) {
        ConfirmDialog.dismiss();
        if (code == 0) {
            ToastUtil.show("已发送验证码，请查看手机");
        } else {
            showToast(msg);
        }
        DelayUtils.postDelayed(300, new Runnable() {
            @Override
            public void run() {
                codeInput.requestFocus();
            }
        });

    }

    /**
     * 检查手机号码格式
     */
    public boolean isValidPhone(String phoneNum) {
        // matches() must cover the whole string, so this accepts exactly 11 digits starting with
        // 1: 13800000000 passes, while 1380000000 and +8613800000000 fail. The text watchers use
        // StringUtils2.isPhoneNumber instead, so button enablement and submit validation are
        // separate checks.
        return !StringUtils2.isBlank(phoneNum) && Pattern.compile("^1[0-9]{10}").matcher(phoneNum).matches();
    }




    @Override
    public void onKeypadClick(LoginKeypadFragment.KeypadType type, String key) {
        switch (type) {
            case SpeechInput :
                // Voice entry needs set-top-box support and a plugged-in microphone; each missing
                // one gives its own toast.
                if (!DeviceConfig.supportSettopBox) {
                    ToastUtil.show(StringRes.unsupport_settop_box);
                    break;
                }
                if (!FeatureConfig.isMicPluggedIn()) {
                    ToastUtil.show(StringRes.micphone_not_plug_in);
                    break;
                }
                // The tag lookup keeps a second voice dialog from opening while one is already
                // shown.
                if (getSupportFragmentManager().findFragmentByTag("SpeechSearchFragment") == null) {
                    LoginKeyboardVoiceFragment speechFragment = LoginKeyboardVoiceFragment.newInstance(StringRes.speech_login_tip);
                    // The voice dialog's background is a captured bitmap of the keypad view.
                    speechFragment.setBackground(BitmapUtils.captureView(keypadFragment.getView()));
                    speechFragment.show(getSupportFragmentManager(), "SpeechSearchFragment");
                }
                break;
            // Deletes the last character of the focused field, for example 138 becomes 13; an
            // empty field is left unchanged.
            case Del:
                if (getCurrentFocus() instanceof TextView) {
                    TextView currentLoginInput = (TextView) getCurrentFocus();
                    int length = currentLoginInput.getText().length();
                    if (length > 0)
                        currentLoginInput.setText(currentLoginInput.getText().subSequence(0, length - 1));
                }
                break;
            case Clear:
                if (getCurrentFocus() instanceof TextView)
                    ((TextView) getCurrentFocus()).setText("");
                break;
            // On the phone field Ok requests a code, or shows the too-frequent toast while the
            // countdown runs; on the code field it moves focus to the login button and submits.
            case Ok:
                keypadFragment.hide();
                if (getCurrentFocus().getId() == IdRes.ed_enterphone) {
                    if (getCodeButton.isEnabled()) {
                        logHostList();
                    } else {
                        ToastUtil.show("验证码获取频繁，稍等一下哦");
                    }
                } else if (getCurrentFocus().getId() == IdRes.ed_entercode) {
                    loginButton.requestFocus();
                    createCacheDir();
                }
                break;
            // Any other key appends its text to the focused field, which also triggers the text
            // watchers above.
            default:
                if (getCurrentFocus() instanceof TextView) {
                    ((TextView) getCurrentFocus()).append(key);
                }
                break;

        }
    }

    /**
     * Keeps only what StringUtils2.filterDigits returns. With no digits it shows a non-number
     * error if something was recognised and a silence error if the result was blank; otherwise the
     * digits replace, rather than append to, the focused field's text.
     */
    @Override
    public void onSpeechResult(String result) {
        String numberOnly = StringUtils2.filterDigits(result);
        AppLogger.getInstance().info("过滤后结果 " + numberOnly);
        if (StringUtils2.isBlank(numberOnly)) {
            if (!StringUtils2.isBlank(result))
                ToastUtil.show(StringRes.speech_non_number_error);
            else
                ToastUtil.show(StringRes.speech_search_error_silent);
        } else if (getCurrentFocus() instanceof TextView) {
            ((TextView) getCurrentFocus()).setText(numberOnly);
            // Lets the keypad update after the field's text was replaced.
            keypadFragment. updateKeypad();
        }
    }

    /**
     * Resets the keypad hint, then labels Ok as the next step when focus is on the phone field or
     * nowhere, and as done on the code field. Any other focused view keeps the reset hint.
     */
    public void refreshKeypadHint() {
        View focus = getCurrentFocus();
        keypadFragment.resetHint ();
        if (focus == null || focus.getId() == IdRes.ed_enterphone) {
            keypadFragment.setOkText("下一步");

        } else if (focus.getId() == IdRes.ed_entercode) {
            keypadFragment.setOkText("完成");
        }
    }

    /**
     * Result 0 reports RESULT_OK to the caller, hides the keypad and closes the screen; any other
     * result shows the message and keeps the screen open for another try.
     */
    @Override
    public void onLoginResult(int result, AccessUserInfo accessUserInfo, String msg) {
        ConfirmDialog.dismiss();
        if (result == 0) {
            this.setResult(Activity.RESULT_OK);
            keypadFragment.hide();
            this.finish();
            ToastUtil.show("登录成功");
        } else {
            showToast(msg);
        }
    }

    /**
     * A user picked in MobileLoginFragment is passed straight to PlayQueueManager.selectUser.
     */
    @Override
    public void onUserSelected(AccessUserInfo userInfo) {
        PlayQueueManager.getInstance().selectUser(userInfo);
    }
}
