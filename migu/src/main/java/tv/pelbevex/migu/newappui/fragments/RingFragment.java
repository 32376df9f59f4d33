/*
 * Offers two subscriptions for the logged-in phone number, a ring-tone service and an MV
 * membership, each opened through an SMS-code dialog. The first onCreateView queries the current
 * order state for both buttons. A button click tags qrButton with "vip" or "MV" and shows the
 * dialog. Inside the dialog, verifyButton requests a code and starts a 60-second lockout, and
 * qrButton reads the tag to choose openTone or orderMv. The dialog and its field references are
 * rebuilt on every onCreateView, while rootView and smsTimer are created only once.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.views.ReflectingLayout;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.webservice.entry.UserOrder;
import tv.pelbevex.migu.webservice.EventReporter.OrderRequest;
import tv.pelbevex.migu.widgets.CustomFontTextView;

public class RingFragment extends android.support.v4.app.Fragment {
    private View rootView;
    private Button vipButton;
    private Button mvButton;
    private Button verifyButton;
    private EditText passwordEdit;
    private Dialog promptDialog;
    private Button qrButton;
    private ReflectingLayout reflectLayout;
    private CustomFontTextView titleText;
    /**
     * Created once, on the first inflation; its callbacks update whatever verifyButton currently
     * refers to.
     */
    private SmsCountDownTimer smsTimer;
    //当前专辑名字
    private String albumName;
    //用户手机号码
    private String userPhone;

    public static RingFragment newInstance(String albumName) {

        RingFragment f = new RingFragment();
        f.albumName = albumName;
        return f;
    }

    /**
     * 生成事件参数列表
     */
    private HashMap<String, String> buildEventParams(String albumName, String productName) {
        // Builds the analytics payload: product_name and album_name come from the caller, and
        // event_num is always "805".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_name", productName);
        params.put("album_name", albumName);
        params.put("event_num", "805");
        return params;
    }

    //加载按钮状态
    public void loadOrderStatus(final String phone, final Button vipBtn, final Button mvBtn) {

        // The two status requests run independently and each changes its button only while the
        // fragment is added; if both report "not opened", the one that answers last ends up with
        // focus.
        ApiRequests.checkMvOrder(phone, getActivity(), new ApiRequests.Callback<CheckUserMVOrderEntry>() {
            @Override
            public void onSuccess(CheckUserMVOrderEntry result) {
                if (isAdded()) {
                    // An existing MV order locks the button as "已开通"; otherwise it is made
                    // clickable, focusable and focused.
                    if (result.hasMVOrder) {
                        mvBtn.setText("已开通");
                        mvBtn.setClickable(false);
                        mvBtn.setFocusable(false);
                    } else {
                        mvBtn.setText("开通");
                        mvBtn.setFocusable(true);
                        mvBtn.setClickable(true);
                        mvBtn.requestFocus();
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
            }
        });

        ApiRequests.queryTone(getActivity(), phone, new ApiRequests.Callback<UserOrder>() {
            @Override
            public void onSuccess(UserOrder result) {
                if (isAdded()) {
                    // Only the status "0" counts as not ordered, and any other value is shown as
                    // opened; result.status must be non-null or equals throws.
                    if (result.status.equals("0")) {
                        vipBtn.setText("开通");
                        vipBtn.setFocusable(true);
                        vipBtn.requestFocus();
                    } else {
                        vipBtn.setText("已开通");
                        vipBtn.setClickable(false);
                        vipBtn.setFocusable(false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_ring, container, false);
            vipButton = (Button) rootView.findViewById(R.id.migu_vip);
            mvButton = (Button) rootView.findViewById(R.id.mv_btn);
            reflectLayout = (ReflectingLayout) rootView.findViewById(R.id.reflect_layout);
            vipButton.setClickable(false);
            mvButton.setClickable(false);
            userPhone = LoginManager.getInstance().getPhoneNumber();
            // With no stored phone number, no status is requested and both buttons keep their
            // layout text.
            if (userPhone != null && userPhone.length() > 0) {
                loadOrderStatus(userPhone,vipButton,mvButton);//加载按钮
            }

            vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicAgent.onEvent(getActivity(), "event_secondary_click", buildEventParams(albumName, "开通彩铃功能"));
                    // The tag must be set before the dialog shows, because qrButton's click
                    // handler chooses the order API from it.
                    qrButton.setTag("vip");
                    titleText.setText("点击下方获取验证码开通彩铃业务");
                    verifyButton.requestFocus();
                    promptDialog.show();

                }
            });
            mvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicAgent.onEvent(getActivity(), "event_secondary_click", buildEventParams(albumName, "开通MV功能"));
                    qrButton.setTag("MV");
                    titleText.setText("点击下方获取验证码开通超清白金会员");
                    verifyButton.requestFocus();
                    promptDialog.show();
                }
            });


            initFocusListeners();
            // 60000 ms total with a tick every 1000 ms; for example, with 42500 ms left the label
            // reads "42秒后重新获取".
            smsTimer = new SmsCountDownTimer(60 * 1000, 1000);
        }
        // Runs on every onCreateView, replacing promptDialog, titleText, verifyButton, qrButton
        // and passwordEdit with new instances, then resets the title to the ring-tone prompt.
        initDialog();
        titleText.setText("点击下方获取验证码开通彩铃业务");
        return rootView;
    }


    public void initFocusListeners() {
        vipButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((BaseActivity) getActivity()).getContentView().highlightViewPlain(view);
                    vipButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                    reflectLayout.refreshReflection();
                } else {
                    vipButton.setBackgroundColor(Color.parseColor("#40cb2e8a"));
                }
            }
        });

        mvButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((BaseActivity) getActivity()).getContentView().highlightViewPlain(view);
                    mvButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                    reflectLayout.refreshReflection();
                } else {
                    mvButton.setBackgroundColor(Color.parseColor("#40cb2e8a"));
                }
            }
        });

        vipButton.setOnKeyListener(keyListener);
        mvButton.setOnKeyListener(keyListener);
    }

    /**
     * Left and right move focus between the two buttons explicitly; since the action is never
     * checked, both down and up events trigger it, and returning false lets default key handling
     * continue.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mvButton.isFocused()) {
                        vipButton.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (vipButton.isFocused()) {
                        mvButton.requestFocus();
                    }
                    break;
            }
            return false;
        }
    };

    private void initDialog() {
        promptDialog = new Dialog(getActivity(), R.style.DialogStyle);
        promptDialog.setContentView(R.layout.prompt_to_open_new);
        titleText = (CustomFontTextView) promptDialog.findViewById(R.id.title);
        verifyButton = (Button) promptDialog.findViewById(R.id.fragment_my_verification_btn);
        qrButton = (Button) promptDialog.findViewById(R.id.member_dialog_qrkt);

        passwordEdit = (EditText) promptDialog.findViewById(R.id.fragment_my_password_edit);
        RelativeLayout passwordLayout = (RelativeLayout) promptDialog
                .findViewById(R.id.fragment_my_password_layout);

        //向下键焦点移到确认按钮
        passwordEdit.setNextFocusDownId(R.id.member_dialog_qrkt);
        verifyButton.setNextFocusDownId(R.id.member_dialog_qrkt);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //从登录中获取电话号码
                String phone = LoginManager.getInstance().getPhoneNumber();
                if (!TextUtils.isEmpty(phone) && AppUtils2.isMobileNumber(phone)) {
                    requestSmsCode(phone, passwordEdit);
                } else {
                    Toast.makeText(getActivity(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //确认开通
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code shows a toast and no order request is sent.
                if (passwordEdit.getText().toString() == null || passwordEdit.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    // The tag was set by whichever subscription button opened the dialog; any
                    // value other than "vip" or "MV" sends nothing.
                    if (qrButton.getTag().toString().equals("vip")) {
                        //彩铃功能
                        ApiRequests.openTone(userPhone, passwordEdit.getText().toString(), getActivity(), new ApiRequests.Callback<BaseEntry>() {
                            @Override
                            public void onSuccess(BaseEntry result) {
                                // On success the button is marked opened and locked in its
                                // unfocused color, the code field is cleared, and the dialog
                                // closes.
                                Toast.makeText(getActivity(), "开通彩铃业务成功！", Toast.LENGTH_SHORT).show();
                                vipButton.setText("已开通");
                                passwordEdit.setText("");
                                vipButton.setClickable(false);
                                vipButton.setFocusable(false);
                                vipButton.setBackgroundColor(Color.parseColor("#40cb2e8a"));
                                promptDialog.dismiss();
                            }

                            @Override
                            public void onError(String error) {
                                AppUtils2.showDialog(getActivity(), error, true);
                            }
                        });

                    } else if (qrButton.getTag().toString().equals("MV")) {
                        //开通MV功能
                        ApiRequests.orderMv(new OrderRequest(userPhone, passwordEdit.getText().toString()), getActivity(), new ApiRequests.Callback<BaseEntry>() {
                            @Override
                            public void onSuccess(BaseEntry result) {
                                Toast.makeText(getActivity(), "开通超清白金会员成功！", Toast.LENGTH_SHORT).show();
                                mvButton.setText("已开通");
                                passwordEdit.setText("");
                                mvButton.setClickable(false);
                                mvButton.setFocusable(false);
                                mvButton.setBackgroundColor(Color.parseColor("#40cb2e8a"));
                                promptDialog.dismiss();
                            }

                            @Override
                            public void onError(String error) {
                                AppUtils2.showDialog(getActivity(), error, true);
                            }
                        });
                    }
                }


            }
        });

        //默认焦点
        verifyButton.requestFocus();


    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode(String number, EditText editText) {
        // The timer starts before the request, so the button is locked at once; onError cancels it
        // and restores the label and clickability.
        smsTimer.start();
        editText.requestFocus();
        ApiRequests.getUserCode(number, getActivity(), new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry result) {
                Toast.makeText(getActivity(), "成功下发短信", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                smsTimer.cancel();
                verifyButton.setText("获取短信验证码");
                verifyButton.setClickable(true);
                AppUtils2.showDialog(getActivity(), error, true);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Dismissing here keeps a dialog that is still showing from outliving the view it was
        // opened from.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks touch verifyButton after onDestroy().
        smsTimer.cancel();
    }

    /**
     * An inner class so that ticks can reach the fragment's current verifyButton field.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end of the countdown the original label is restored and the button can be
            // clicked again.
            verifyButton.setText("获取短信验证码");
            verifyButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows the whole seconds left, with the
            // remainder dropped by integer division.
            verifyButton.setClickable(false);
            verifyButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }


}
