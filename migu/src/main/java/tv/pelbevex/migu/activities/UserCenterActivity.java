/*
 * Shows the logged-in user's account page and drives a two-step phone binding. createContentView
 * inflates the layout, fills the name, email and any bound phone from LoginManager, and wires the
 * four buttons to onClick and onFocusChange. The bind button first sends a verification code to
 * the typed number. Once bindStep is 1, it binds that number using the typed code. The other
 * buttons open DiyActivity or SongListActivity, or log out by overwriting the stored login and
 * broadcasting a logout action. Focus changes animate the focused view and switch its text colour.
 */
package tv.pelbevex.migu.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiClient;
import tv.pelbevex.migu.webservice.ApiClient.ApiCallback;
import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * 用户中心页
 * in activity_user_center2
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView bindPhoneButton;
    private TextView phoneTip;
    private EditText phoneInput;
    private TextView playlistButton;
    /**
     * 0 means the input holds a phone number awaiting a code request, and 1 means it holds the SMS
     * code. Only a successful code request moves it from 0 to 1, and nothing in this class moves
     * it back.
     */
    private int bindStep = 0;
    /**
     * Holds the number typed in step 0. It is kept because the input field is cleared to take the
     * code, and step 1 and its success handler both read it.
     */
    private String phoneNumber;

    @Override
    protected void onResume() {
        super.onResume();
        setupViews();
        loadData();
    }

    @Override
    protected View createContentView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_user_center2, null);
        String phoneNo = LoginManager.getInstance().getPhone();
        String username = LoginManager.getInstance().getUserName();

        TextView tvAccountName = (TextView) v.findViewById(R.id.tv_account_name);
        tvAccountName.setText("用户名：" + username);

        TextView tvAccountEmail = (TextView) v.findViewById(R.id.tv_email);
        // The email label puts four non-breaking spaces between its two characters; such spaces
        // are neither collapsed nor used as line-break points.
        tvAccountEmail.setText("邮\u00a0\u00a0\u00a0\u00a0箱：" + LoginManager.getInstance().getEmail());

        phoneTip = (TextView) v.findViewById(R.id.tv_phone_tip);
        phoneInput = (EditText) v.findViewById(R.id.et_phone_num);
        // The phone input animates as soon as it gains focus and keeps its text colour, unlike the
        // buttons, which go through onFocusChange.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    animateFocusView(v);
                }
            }
        });

        bindPhoneButton = (TextView) v.findViewById(R.id.btn_bind_phone);
        bindPhoneButton.setOnClickListener(this);

        bindPhoneButton.setOnFocusChangeListener(this);

        playlistButton = (TextView) v.findViewById(R.id.btn_playlist);
        playlistButton.setOnClickListener(this);

        playlistButton.setOnFocusChangeListener(this);
        v.findViewById(R.id.btn_logout).setOnClickListener(this);
        v.findViewById(R.id.btn_diy).setOnClickListener(this);
        v.findViewById(R.id.btn_logout).setOnFocusChangeListener(this);
        v.findViewById(R.id.btn_diy).setOnFocusChangeListener(this);

        bindPhoneButton.setText("获取验证码");
        // Focus starts on the bind button. An already bound phone locks the input, hides the bind
        // button and moves focus to the playlist button instead.
        bindPhoneButton.requestFocus();
        if (!TextUtils.isEmpty(phoneNo)) {
            phoneInput.setText(phoneNo);
            phoneInput.setFocusable(false);
            bindPhoneButton.setVisibility(View.GONE);
            playlistButton.requestFocus();
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_diy: {
                // DIY
                intent.setClass(this, DiyActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_logout:
                // 退出登录
                MusicAgent.onUnBindUser(UserCenterActivity.this);
                // Overwrites the stored login with false and five empty strings before the
                // broadcast, so receivers that read LoginManager afterwards see a logged-out
                // state.
                LoginManager.getInstance().saveLoginInfo(false, "", "", "", "", "");
                intent.setAction("com.migu.user.logout");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.btn_bind_phone://绑定手机
                if (bindStep == 0) {
                    // trim removes surrounding spaces before validation and before the number is
                    // saved for step 1.
                    phoneNumber = phoneInput.getText().toString().trim();
                    // The number must pass AppUtils2.isMobileNumber before any request is sent.
                    if (!AppUtils2.isMobileNumber(phoneNumber)) {
                        Toast.makeText(getApplicationContext(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                        phoneInput.requestFocus();
                    } else {
                        showLoading(0);
                        ApiClient.sendVerifyCode(phoneNumber, UserCenterActivity.this, new ApiCallback<BaseEntry>() {
                            @Override
                            public void onSuccess(BaseEntry entry) {
                                hideLoading();
                                Toast.makeText(getApplicationContext(), "已下发短信验证码", Toast.LENGTH_SHORT).show();
                                phoneTip.setText("验证码：");
                                phoneInput.requestFocus();
                                phoneInput.setHint("请输入验证码");
                                // Moves to step 1 only after the code request succeeds; a failure
                                // leaves bindStep at 0, so the next press requests a code again.
                                bindStep = 1;
                                phoneInput.setText("");
                                bindPhoneButton.setText("绑定手机");
                            }

                            @Override
                            public void onFailure(String message) {
                                hideLoading();
                                // Falls back to a fixed message when the server gives none.
                                Toast.makeText(getApplicationContext(), TextUtils.isEmpty(message) ? "暂时无法获取验证码，请稍后再试！" : message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (bindStep == 1) {
                    String phoneCode = phoneInput.getText().toString().trim();
                    // Rejects an empty code locally with a toast and sends no request.
                    if (TextUtils.isEmpty(phoneCode)) {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        phoneInput.requestFocus();
                    } else {
                        showLoading(0);
                        ApiClient.bindPhone(LoginManager.getInstance().getUserId(), phoneNumber, phoneCode, UserCenterActivity.this, new ApiCallback<BaseEntry>() {
                            @Override
                            public void onSuccess(BaseEntry entry) {
                                hideLoading();
                                LoginManager.getInstance().updatePhoneState(true, phoneNumber);
                                Toast.makeText(getApplicationContext(), "成功绑定手机号！", Toast.LENGTH_SHORT).show();
                                // These UI changes match the locked layout that createContentView
                                // builds when LoginManager already holds a phone number.
                                bindPhoneButton.setVisibility(View.GONE);
                                phoneTip.setText("手机号：");
                                phoneInput.setText(phoneNumber);
                                phoneInput.setFocusable(false);
                                playlistButton.requestFocus();
                            }

                            @Override
                            public void onFailure(String message) {
                                hideLoading();
                                Toast.makeText(getApplicationContext(), TextUtils.isEmpty(message) ? "暂时无法绑定手机号，请稍后再试！" : message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_playlist:
                intent.setClass(this, SongListActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (hasFocus) {
                // Posts the animation 100 ms later, while the colour change happens at once. Views
                // that are not TextViews are ignored entirely.
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        UserCenterActivity.this.animateFocusView(view);
                    }
                }, 100);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
        }
    }
}
