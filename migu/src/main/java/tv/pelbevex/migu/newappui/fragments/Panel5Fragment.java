/*
 * Runs a TV panel that shows one of three areas: a grid of seven promotional images, a
 * phone-and-SMS-code login form, or a user-center card, plus an account upgrade flow. Setup runs
 * once, when the root view is first inflated: views are looked up, images are bound from the box
 * info list, account text is read from LoginManager, and then focus, key and click listeners are
 * attached. Login and upgrade requests go through ApiRequests; on success the user data is saved
 * in LoginManager, a login broadcast is sent and, after a delay, the image grid returns.
 * checkLogin decides which area is visible and, when a user is logged in, fetches growth and
 * avatar data, which reach the views through userInfoHandler. A 60-second countdown created in
 * onResumeData locks the SMS-code button between requests and is cancelled on success and on
 * teardown.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.appmanage.LevelTable;
import tv.pelbevex.migu.newappui.box.ReflectionBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;
import tv.pelbevex.migu.newappui.views.ReflectingLayout;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.LoginEntry;
import tv.pelbevex.migu.webservice.entry.UserCenter;
import tv.pelbevex.migu.webservice.entry.UserHead;

/**
 * @Usage 主面板-我的
 */
public class Panel5Fragment extends FocusPanelFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView and kept afterwards, so later calls return the same view;
     * every lookup in onInitView depends on it being non-null.
     */
    private View rootView;
    /**
     * The three top image views. Each gets a list item as its tag in onResumeData, and image1 is
     * the view that takes focus whenever the image grid is brought back.
     */
    private SimpleDraweeView image1;
    private SimpleDraweeView image2;
    private SimpleDraweeView image3;

    /**
     * Bottom boxes 4 to 7 are loaded with list items 6, 4, 5 and 3, in that order, so box numbers
     * don't match list positions.
     */
    private ReflectionBox reflectionBox4;
    private ReflectionBox reflectionBox5;
    private ReflectionBox reflectionBox6;
    private ReflectionBox reflectionBox7;

    /**
     * Container of the login form; the phone and code fields, both buttons and the icon images are
     * looked up inside it rather than in rootView.
     */
    private View loginPanelView;
    private View includeView;
    /**
     * The visibility of these two layouts and myLayout decides which area moveFocus,
     * restoreMyLayout and checkLogin treat as current.
     */
    private ReflectingLayout loginReflect;
    private ReflectingLayout userCenterReflect;
    private RelativeLayout myLayout;

    /**
     * passwordEdit holds the SMS verification code: the login click handler sends its text as the
     * check code.
     */
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button verificationButton;

    private TextView accountNameText;//用户账号名称
    private TextView phoneNumText;//用户手机号
    private TextView experienceText;//经验值
    private TextView experienceNameText;//经验值称号
    private TextView levelText;//等级称号
    private TextView selectBar;//经验进度条
    private TextView normalBar;//经验进度条背景
    private TextView smallPictureText;//小图下面等级
    private TextView maxPictureText;//大图下面等级
    private TextView experienceSmallText;//小经验值
    private TextView experienceMaxText;//大经验值
    private TextView memberPowerText;//会员权益

    /**
     * Cancels the SMS countdown so it stops updating verificationButton once the view is torn
     * down; smsTimer is assigned only in onResumeData, which runs from onCreateView.
     */
    @Override
    public void onDestroyView() {
        smsTimer.cancel();
        super.onDestroyView();
    }

    /**
     * loginLayout and phoneLayout are both looked up with the same id, so they refer to the same
     * view inside the login panel.
     */
    private RelativeLayout loginLayout;
    private Button loginButton;
    /**
     * Created once in onResumeData with a 60 s span and 1 s ticks; started by requestSmsCode and
     * cancelled by onLoginSuccess and by both destroy callbacks.
     */
    private SmsCountDown smsTimer;
    private RelativeLayout phoneLayout;

    private Button diyButton;
    private Button logoutButton;

    /**
     * Upgrade screens: remainLayout offers the no-upgrade button, remainLayout2 leads through
     * updateButton to updateTwoLayout, and akeyUpdateButton moves on to updateThreeLayout.
     */
    private RelativeLayout remainLayout;
    private RelativeLayout remainLayout2;
    private RelativeLayout updateTwoLayout;
    private RelativeLayout updateThreeLayout;
    private Button noUpdateButton;
    private TextView updateEmailText;//邮箱
    private TextView updateNumberText;//手机号
    private Button updateButton;
    private Button akeyUpdateButton;//一键升级
    /**
     * The two new passwords must match after trimming before the upgrade request is sent.
     */
    private EditText updatePasswordEdit;//密码
    private EditText updatePassword2Edit;//密码2

    private RelativeLayout passwordLayout;//包含密码控件的layout

    private SimpleDraweeView headImage;//用户头像


    /**
     * Copies of LoginManager values taken in onResumeData and onCustomAction. phone starts as an
     * empty string; it also prefills the login form and is the phone sent in the upgrade request.
     */
    private String userName;//用户账号名称
    private String phone = "";//用户手机号
    private String emailAddress;//邮箱

    /**
     * These fields and the two below are filled from the server reply in onLoginSuccess and passed
     * on to LoginManager, MusicAgent and the login broadcast.
     */
    private String nickName;
    private String identityId;
    private String email;

    private String userId;
    private String phoneNumber;

    /**
     * Set true in onLoginSuccess and false on logout; onLoginSuccess reports it to MusicAgent as 1
     * or 0.
     */
    private boolean loggedIn;

    /*个人中心按钮方向键事件*/
    public View.OnKeyListener focusKeyListener = new View.OnKeyListener() {
        // Shared by memberPowerText, diyButton, logoutButton and phoneLayout, and it handles
        // key-down events only. Up is swallowed on memberPowerText, and Up on diyButton or
        // logoutButton sends focus to memberPowerText. Left is swallowed on diyButton and
        // memberPowerText, and Right on logoutButton and memberPowerText. Returning true skips the
        // default focus search, so focus can't leave the card in those directions. Every other
        // case returns false.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Example: with focus on logoutButton and Up pressed, the first test
                        // passes and the second fails, so memberPowerText takes focus and true is
                        // returned; on any other view the inner break leads to false.
                        if (v.getId() != memberPowerText.getId()) {
                            if (v.getId() != logoutButton.getId() && v.getId() != diyButton.getId()) {
                                break;
                            }
                            memberPowerText.requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (v.getId() != diyButton.getId() && v.getId() != memberPowerText.getId()) {
                            break;
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (v.getId() != logoutButton.getId() && v.getId() != memberPowerText.getId()) {
                            break;
                        }
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * 显示图片面板；已显示时返回true
     */
    public boolean restoreMyLayout() {
        // Returns false when it had to make the grid visible; in that case it also focuses image1
        // and hides both the login panel and the user-center card. Returns true, changing nothing,
        // when the grid was already shown.
        boolean isShown = false;
        if (myLayout.getVisibility() != View.VISIBLE) {
            myLayout.setVisibility(View.VISIBLE);
            image1.requestFocus();
            userCenterReflect.setVisibility(View.INVISIBLE);
            loginReflect.setVisibility(View.INVISIBLE);
        } else {
            isShown = true;
        }
        return isShown;
    }

    /**
     * Stores the box info directly in the inherited field. A null argument leaves that field at
     * its default, and onResumeData then skips all image binding.
     */
    public static Panel5Fragment newInstance(MainPanelLayoutEntry.BoxInfo boxInfo) {

        Panel5Fragment fm = new Panel5Fragment();
        if (boxInfo != null) {
            fm.boxInfo = boxInfo;
        }
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and sets up only on the first call; on later calls the cached rootView is
        // returned as is, so the three setup methods run once per fragment instance. Their order
        // matters: onResumeData and onPageShow use the view fields that onInitView assigns.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.layout_main_my_fragment, container, false);
            statsEnabled = true;

            onInitView();
            onResumeData();
            onPageShow();
        }
        return rootView;
    }


    @Override
    public void onInitView() {
        // Looks up every view the panel uses. It must run before any other method here touches a
        // view field, since nothing else assigns them.
        super.onInitView();

        image1 = (SimpleDraweeView) rootView.findViewById(R.id.fragment_my_updata_image1);
        image2 = (SimpleDraweeView) rootView.findViewById(R.id.fragment_my_updata_image2);
        image3 = (SimpleDraweeView) rootView.findViewById(R.id.fragment_my_updata_image3);

        reflectionBox4 = (ReflectionBox) rootView.findViewById(R.id.fragment_my_updata_image4);
        reflectionBox5 = (ReflectionBox) rootView.findViewById(R.id.fragment_my_updata_image5);
        reflectionBox6 = (ReflectionBox) rootView.findViewById(R.id.fragment_my_updata_image6);
        reflectionBox7 = (ReflectionBox) rootView.findViewById(R.id.fragment_my_updata_image7);

        loginPanelView = rootView.findViewById(R.id.fragment_my_updata_login_lay);
        loginReflect = (ReflectingLayout) rootView.findViewById(R.id.fragment_my_updata_login_reflect);

        includeView = rootView.findViewById(R.id.include);
        userCenterReflect = (ReflectingLayout) rootView.findViewById(R.id.fragment_my_updata_user_center_reflect);

        myLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_updata_my_layout);
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.head_imag);
        experienceText = (TextView) rootView.findViewById(R.id.experience_tv);
        experienceNameText = (TextView) rootView.findViewById(R.id.experience_tv_name);
        levelText = (TextView) rootView.findViewById(R.id.lv_tv);
        selectBar = (TextView) rootView.findViewById(R.id.textView_select);
        normalBar = (TextView) rootView.findViewById(R.id.textView_normal);
        smallPictureText = (TextView) rootView.findViewById(R.id.picture_small_tv);
        maxPictureText = (TextView) rootView.findViewById(R.id.picture_max_tv);

        noUpdateButton = (Button) rootView.findViewById(R.id.fragment_my_updata_no_updata);
        updateButton = (Button) rootView.findViewById(R.id.fragment_my_updata_update_btn);
        remainLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_updata_remain);
        remainLayout2 = (RelativeLayout) rootView.findViewById(R.id.fragment_my_updata_remain2);
        updateTwoLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_updata_update_two);
        updateThreeLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_updata_update_three);
        akeyUpdateButton = (Button) rootView.findViewById(R.id.fragment_my_updata_akey_update);
        updateEmailText = (TextView) rootView.findViewById(R.id.fragment_my_updata_update_email);
        updateNumberText = (TextView) rootView.findViewById(R.id.fragment_my_updata_update_number);

        // These views belong to the included user-center layout, so they are looked up from
        // includeView rather than rootView.
        accountNameText = (TextView) includeView.findViewById(R.id.tv_account_name);
        phoneNumText = (TextView) includeView.findViewById(R.id.et_phone_num);
        experienceSmallText = (TextView) includeView.findViewById(R.id.experience_value_small);
        experienceMaxText = (TextView) includeView.findViewById(R.id.experience_value_max);
        memberPowerText = (TextView) includeView.findViewById(R.id.member_power_text);
        diyButton = (Button) includeView.findViewById(R.id.btn_diy);
        logoutButton = (Button) includeView.findViewById(R.id.btn_logout);

        phoneEdit = (EditText) loginPanelView.findViewById(R.id.fragment_my_phoneNumber_edit);
        passwordEdit = (EditText) loginPanelView.findViewById(R.id.fragment_my_password_edit);
        passwordLayout = (RelativeLayout) loginPanelView.findViewById(R.id.fragment_my_password_layout);
        phoneLayout = (RelativeLayout) loginPanelView.findViewById(R.id.login_layout);
        verificationButton = (Button) loginPanelView.findViewById(R.id.fragment_my_verification_btn);
        loginButton = (Button) loginPanelView.findViewById(R.id.fragment_my_login_btn);
        loginLayout = (RelativeLayout) loginPanelView.findViewById(R.id.login_layout);

        updatePasswordEdit = (EditText) rootView.findViewById(R.id.fragment_my_updata_update_password);
        updatePassword2Edit = (EditText) rootView.findViewById(R.id.fragment_my_updata_update_password2);

        // Icons beside the phone and code fields; the focus listeners in onPageShow swap their
        // drawables.
        phoneIconImage = (ImageView) loginPanelView.findViewById(R.id.fragment_my_num_icon_image);
        passwordIconImage = (ImageView) loginPanelView.findViewById(R.id.fragment_my_password_icon_image);

    }

    /**
     * 首次加载页面
     */
    @Override
    public void onResumeData() {
        super.onResumeData();
        //图片焦点
        setFocusViews(image1, reflectionBox4, reflectionBox7, reflectionBox7);

        // A sixty-second countdown that ticks once per second. It must exist before onDestroyView,
        // onDestroy, onLoginSuccess or a code-button click can use it.
        smsTimer = new SmsCountDown(60 * 1000, 1 * 1000);

        // Needs at least seven entries in boxInfo.list, because List.get throws
        // IndexOutOfBoundsException on a shorter list. The tags carry each item to
        // panelItemClickListener, and tag order matches image order, so box4 is tagged and loaded
        // with item 6 and box7 with item 3.
        if (boxInfo != null) {

            MainPanelLayoutEntry.listInfo data1 = boxInfo.list.get(0);
            MainPanelLayoutEntry.listInfo data2 = boxInfo.list.get(1);
            MainPanelLayoutEntry.listInfo data3 = boxInfo.list.get(2);
            MainPanelLayoutEntry.listInfo data4 = boxInfo.list.get(3);
            MainPanelLayoutEntry.listInfo data5 = boxInfo.list.get(4);
            MainPanelLayoutEntry.listInfo data6 = boxInfo.list.get(5);
            MainPanelLayoutEntry.listInfo data7 = boxInfo.list.get(6);

            //浮层图片单击事件
            image1.setTag(data1);
            image2.setTag(data2);
            image3.setTag(data3);
            reflectionBox4.setTag(data7);
            reflectionBox5.setTag(data5);
            reflectionBox6.setTag(data6);
            reflectionBox7.setTag(data4);


            // Two pixel widths from dimension resources: the narrower one for boxes 4 to 6, the
            // wider one for box 7. The top images load straight from a URI with no width.
            // getActivity() must be a BaseActivity, or the cast throws ClassCastException.
            int w38 = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.mu_356);
            int w77 = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.mu_723);
            image1.setImageURI(Uri.parse(boxInfo.list.get(0).IMG_URL));
            image2.setImageURI(Uri.parse(boxInfo.list.get(1).IMG_URL));
            image3.setImageURI(Uri.parse(boxInfo.list.get(2).IMG_URL));
            reflectionBox4.loadImage(boxInfo.list.get(6).IMG_URL, w38);
            reflectionBox5.loadImage(boxInfo.list.get(4).IMG_URL, w38);
            reflectionBox6.loadImage(boxInfo.list.get(5).IMG_URL, w38);
            reflectionBox7.loadImage(boxInfo.list.get(3).IMG_URL, w77);
        }

        // Concatenating with a string turns a null nickname, phone or email into the text "null"
        // in the labels below.
        userName = LoginManager.getInstance().getNickName();
        phone = LoginManager.getInstance().getPhoneNumber();
        emailAddress = LoginManager.getInstance().getEmail();

        accountNameText.setText("" + userName);
        phoneNumText.setText("" + phone);

        updateNumberText.setText("手机号：" + phone);
        updateEmailText.setText("邮箱：" + emailAddress);

    }


    /**
     * 焦点页加载时
     */
    @Override
    public void onPageShow() {
        // Attaches every listener. The top images share focusTopListener and the bottom boxes
        // share focusBottomListener. image1, reflectionBox7 and reflectionBox4 use
        // panelKeyListener, while image2, image3 and loginLayout use this fragment's onKey, so Up
        // from them jumps to the tab bar. reflectionBox5 and reflectionBox6 get no key listener
        // here.
        super.onPageShow();
        //焦点
        image1.setOnFocusChangeListener(focusTopListener);
        image2.setOnFocusChangeListener(focusTopListener);
        image3.setOnFocusChangeListener(focusTopListener);
        reflectionBox4.setOnFocusChangeListener(focusBottomListener);
        reflectionBox5.setOnFocusChangeListener(focusBottomListener);
        reflectionBox6.setOnFocusChangeListener(focusBottomListener);
        reflectionBox7.setOnFocusChangeListener(focusBottomListener);


        //方向键
        image1.setOnKeyListener(panelKeyListener);
        image3.setOnKeyListener(this);
        image2.setOnKeyListener(this);
        reflectionBox7.setOnKeyListener(panelKeyListener);
        reflectionBox4.setOnKeyListener(panelKeyListener);
        loginLayout.setOnKeyListener(this);

        //点击
        image1.setOnClickListener(panelItemClickListener);
        image2.setOnClickListener(panelItemClickListener);
        image3.setOnClickListener(panelItemClickListener);
        reflectionBox4.setOnClickListener(panelItemClickListener);
        reflectionBox5.setOnClickListener(panelItemClickListener);
        reflectionBox6.setOnClickListener(panelItemClickListener);
        reflectionBox7.setOnClickListener(panelItemClickListener);




    /*验证码按钮键盘事件*/
        verificationButton.setOnClickListener(this);//获取短信按钮绑定点击事件
        // The code button swallows Right so focus can't move off it to the right; all other keys
        // fall through to the default handling.
        verificationButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

    /*登录按钮键盘事件*/
        loginButton.setOnKeyListener(new View.OnKeyListener() {
            // Left and Right are swallowed on the login button, so only Up and Down can move focus
            // away from it.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        loginButton.setOnClickListener(this);//登录按键绑定点击事件


    /*会员权益按钮*/
        memberPowerText.setOnClickListener(this);//会员权益绑定点击事件

        // Up, Left and Right on memberPowerText are handled by focusKeyListener.
        memberPowerText.setOnKeyListener(focusKeyListener);

        memberPowerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus, the activity's content view is made visible and moved over the
                    // focused view; several focus listeners below repeat this pair of calls.
                    mainActivity2.getContentView().setVisibility(View.VISIBLE);
                    mainActivity2.getContentView().moveToView(v);
                }
            }
        });


    /*账号输入框键盘事件*/
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down hides the soft keyboard through the handler and sends focus to the
                        // code button. Up is swallowed, so focus stays in the form.
                        hideKeyboardHandler2.sendEmptyMessage(0);
                        verificationButton.requestFocus();
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
                            phoneEdit.getSelectionStart() == 0)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                            phoneEdit.getSelectionStart() == phoneEdit.getText().length())) {
                        // Left with the caret at 0, or Right with the caret at the end of the
                        // text, is swallowed, so sideways arrows only move the caret and never
                        // move focus out. Example: with "123" and the caret at 3, Right returns
                        // true; with the caret at 1 it returns false and the caret moves.
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

    /*密码输入框键盘事件*/
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only Left at the start of the code field is swallowed; Right, Up and Down
                    // keep their default focus moves.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
                            passwordEdit.getSelectionStart() == 0
                            ) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

    /*不升级按钮事件*/
        noUpdateButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the no-upgrade button hides the content view and changes the
                    // button's background color; losing focus restores the other color.
                    mainActivity2.getContentView().setVisibility(View.GONE);
                    noUpdateButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                } else {
                    noUpdateButton.setBackgroundColor(Color.parseColor("#666666"));
                }
            }
        });

        noUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the image grid: shows myLayout, focuses image1, and hides the
                // no-upgrade prompt and the user-center card.
                if (image1 != null) {
                    myLayout.setVisibility(View.VISIBLE);
                    image1.requestFocus();
                    remainLayout.setVisibility(View.GONE);
                    userCenterReflect.setVisibility(View.INVISIBLE);
                }
            }
        });

        noUpdateButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // There is no action check here, so Down is swallowed on both the key-down and the
                // key-up event.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        updateButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        updateButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                    mainActivity2.getContentView().setVisibility(View.GONE);
                } else {
                    updateButton.setBackgroundColor(Color.parseColor("#666666"));
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First upgrade step: hides remainLayout2 and shows the password entry screen.
                remainLayout2.setVisibility(View.INVISIBLE);
                updateTwoLayout.setVisibility(View.VISIBLE);
            }
        });

        akeyUpdateButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    akeyUpdateButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                } else {
                    akeyUpdateButton.setBackgroundColor(Color.parseColor("#666666"));
                }
            }
        });

        akeyUpdateButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        akeyUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTwoLayout.setVisibility(View.INVISIBLE);
                updateThreeLayout.setVisibility(View.VISIBLE);
            }
        });

    /*密码输入框输入法点击事件*/
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME Done on the code field moves focus to the login button. Returning false lets
                // the editor also run its default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.requestFocus();
                }
                return false;
            }
        });

    /*账号输入框输入法点击事件*/
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // IME Done on the phone field moves focus to the code button 100 ms later,
                    // through a post on the field's message queue rather than at once.
                    phoneEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verificationButton.requestFocus();
                        }
                    }, 100);


                }
                return false;
            }
        });

    /*账号输入框按钮焦点事件*/
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A zero-delay message still runs only after this callback returns, so the
                    // keyboard is hidden on a later pass of the main loop. The content view then
                    // follows the phone row, and the icon switches to its focused drawable.
                    hideKeyboardHandler2.sendEmptyMessageDelayed(0, 0);
                    mainActivity2.getContentView().setVisibility(View.VISIBLE);
                    mainActivity2.getContentView().moveToView(phoneLayout);
                    phoneIconImage.setBackgroundResource(R.drawable.my_num);
                } else {
                    phoneIconImage.setBackgroundResource(R.drawable.my_num_nofous);
                }
            }
        });

    /*密码输入框按钮焦点事件*/
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    mainActivity2.getContentView().setVisibility(View.VISIBLE);
                    // Moves the content view to passwordLayout, the row that contains the code
                    // field, rather than to the field itself.
                    mainActivity2.getContentView().moveToView(passwordLayout);
                    passwordIconImage.setBackgroundResource(R.drawable.mypass_hasfous);
                } else {
                    passwordIconImage.setBackgroundResource(R.drawable.my_pass);
                }
            }
        });

    /*验证码按钮焦点事件*/
        verificationButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Uses the same deferred keyboard hiding as the phone field.
                    hideKeyboardHandler2.sendEmptyMessageDelayed(0, 0);
                    mainActivity2.getContentView().setVisibility(View.VISIBLE);
                    mainActivity2.getContentView().moveToView(v);
                }
            }
        });


    /*登录按钮焦点事件*/
        loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mainActivity2.getContentView().moveToView(v);
                    hideKeyboardHandler2.sendEmptyMessageDelayed(0, 0);
                    mainActivity2.getContentView().setVisibility(View.VISIBLE);
                }
            }
        });


    /*个人中心账号焦点事件*/
        diyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on diyButton only moves the content view and does not change its
                    // visibility, unlike the login-form listeners.
                    mainActivity2.getContentView().moveToView(v);

                }
            }
        });

        // phoneLayout is the same view as loginLayout, so from here on focusKeyListener is the key
        // listener of that view.
        phoneLayout.setOnKeyListener(focusKeyListener);

        diyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the user-center card for the image grid without logging out.
                myLayout.setVisibility(View.VISIBLE);
                image1.requestFocus();
                userCenterReflect.setVisibility(View.INVISIBLE);
            }
        });

        diyButton.setOnKeyListener(focusKeyListener);
        logoutButton.setOnKeyListener(focusKeyListener);

        logoutButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mainActivity2.getContentView().moveToView(v);
                }
            }
        });


    /*退出登录点击事件*/
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout first shows the image grid and hides both the card and the login panel,
                // then clears the login state.
                myLayout.setVisibility(View.VISIBLE);
                image1.requestFocus();
                userCenterReflect.setVisibility(View.INVISIBLE);
                loginReflect.setVisibility(View.INVISIBLE);
            /*统计接口解绑*/
                MusicAgent.onUnBindUser(getActivity());
                Intent intent = new Intent();
                MusicAgent.onUnBindUser(getActivity());
                loggedIn = false;
                // Stores false and five empty strings in LoginManager. The logout broadcast that
                // follows is sent without a permission argument, unlike the login broadcast.
                LoginManager.getInstance().updateLoginInfo(false, "", "", "", "", "");
                intent.setAction("com.migu.user.logout");
                getActivity().sendBroadcast(intent);
            }
        });

        akeyUpdateButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    akeyUpdateButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                } else {
                    akeyUpdateButton.setBackgroundColor(Color.parseColor("#666666"));
                }
            }
        });

        akeyUpdateButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        akeyUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both passwords are trimmed. If either is empty a prompt asks for them, if they
                // differ a mismatch prompt shows, and only equal ones reach the request. Example:
                // "abc " and "abc" both trim to "abc" and pass.
                String pwd = updatePasswordEdit.getText().toString().trim();
                String pwd2 = updatePassword2Edit.getText().toString().trim();
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(getActivity(), "请输入密码！", Toast.LENGTH_SHORT).show();
                } else if (pwd.equals(pwd2)) {
                    // Sends the phone field (from LoginManager, not from the form) and the new
                    // password; the reply goes through the same onLoginSuccess and showLoginFailed
                    // path as a normal login.
                    loginByVerifyCode(phone, pwd);

                    // Runs only once the upgrade request has been sent.
                    updateTwoLayout.setVisibility(View.INVISIBLE);
                    updateThreeLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * 内部移位
     *
     * @param isHideCheckUnity
     * @param isUp
     */
    @Override
    public void moveFocus(boolean isHideCheckUnity, boolean isUp) {
        // When isHideCheckUnity is false, focus goes to reflectionBox7. When it is true, the first
        // visible area wins, in the order login panel, user-center card, image grid; on the grid,
        // isUp picks image1 and otherwise reflectionBox4. If none of the three is visible, nothing
        // moves.
        if (!isHideCheckUnity) {

            if (reflectionBox7 != null) {
                reflectionBox7.requestFocus();
                mainActivity2.getContentView().highlightViewAtX(reflectionBox7.getLeft(), reflectionBox7);
            }

        } else {

            if (loginReflect.getVisibility() == View.VISIBLE && loginLayout != null) {

                loginLayout.requestFocus();
                // The content view is hidden here yet still moved onto loginLayout.
                mainActivity2.getContentView().setVisibility(View.GONE);
                mainActivity2.getContentView().moveToView(loginLayout);

            } else if (userCenterReflect.getVisibility() == View.VISIBLE && diyButton != null) {
                diyButton.requestFocus();
                mainActivity2.getContentView().moveToView(diyButton);
            } else if (myLayout.getVisibility() == View.VISIBLE && isHideCheckUnity) {
                if (isUp) {

                    /**image1*/
                    if (image1 != null) {
                        image1.requestFocus();
                        // The x passed is myLayout's left plus the view's own left, whereas the
                        // reflectionBox7 branch above passes only that box's own left.
                        mainActivity2.getContentView().highlightViewOffsetX(myLayout.getLeft() + image1.getLeft(), image1);
                    }

                } else {

                    /**底部倒影*/
                    if (reflectionBox4 != null) {
                        reflectionBox4.requestFocus();
                        mainActivity2.getContentView().highlightViewAtX(myLayout.getLeft() + reflectionBox4.getLeft(), reflectionBox4);
                    }

                }

            }


        }
    }

    /**
     * 自定义Tab切换
     */
    @Override
    public void onCustomAction() {
        // When checkLogin reports a logged-in user, switches to the user-center card: shows it,
        // focuses diyButton, hides the image grid that checkLogin had just shown, and refreshes
        // the name and phone labels. When no user is logged in, checkLogin has already shown the
        // login panel. emailAddress is refreshed, but no view is updated from it here.
        super.onCustomAction();

        //请求用户信息
        if (checkLogin()) {

            userCenterReflect.setVisibility(View.VISIBLE);//显示个人中心面端
            diyButton.requestFocus();//开始获取焦点

            myLayout.setVisibility(View.INVISIBLE);
            userName = LoginManager.getInstance().getNickName();

            phone = LoginManager.getInstance().getPhoneNumber();

            emailAddress = LoginManager.getInstance().getEmail();

            accountNameText.setText("" + userName);
            phoneNumText.setText("" + phone);
        }

    }


    /**
     * 重写该过滤方法
     *
     * @param v
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up moves focus to the selected tab and is consumed there.
                    mainActivity2.focusSelectedTab();
                    return true;
                default:

                    break;
            }
        }
        // For every other key, the return value is whatever the main activity last stored in
        // pageSettled.
        return mainActivity2.pageSettled;
    }

    /**
     * Built with the no-argument Handler constructor in a field initializer, so it runs on the
     * looper of the thread that constructs the fragment. Every message, whatever its what value,
     * hides the soft keyboard using the window token of the activity's currently focused view. The
     * focus listeners post to it so that the hiding happens after the focus change completes.
     */
    private final Handler hideKeyboardHandler2 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

        }
    };

    /*登录事件*/
    @Override
    public void onClick(View v) {
        // Shared click handler for the login button, the code button and memberPowerText, chosen
        // by view id.
        switch (v.getId()) {
            case R.id.fragment_my_login_btn:

                // This local phone shadows the field of the same name, so the field keeps its
                // LoginManager value. Both inputs are trimmed and must be non-empty, and the code
                // is sent as the password argument.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), "请输入手机号和验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Sends the check-code login request through playMvAlbum.
                playMvAlbum(phone, password);
                break;
            case R.id.fragment_my_verification_btn:

                // Unlike the login branch, this text isn't trimmed before the mobile-number check.
                // On failure the field shakes: translationX 10 with CycleInterpolator(3) over 500
                // ms swings between +10 and -10 three times and ends back at 0.
                String phoneNumber = phoneEdit.getText().toString();

                if (TextUtils.isEmpty(phoneNumber) || !AppUtils2.isMobileNumber(phoneNumber)) {
                    Toast.makeText(getActivity(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                    phoneEdit.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
                    return;
                }

                requestSmsCode(phoneNumber);
                break;

            case R.id.member_power_text:
                showMemberPowerPopup();
                break;
        }
    }

    /**
     * Sends phone and code to ApiRequests.loginByCheckCode. On success the reply's user goes to
     * onLoginSuccess, which treats a null user as a failure; an error shows the failure toast and
     * shake.
     */
    private void playMvAlbum(String phone, String password) {
        ApiRequests.loginByCheckCode(phone, password, getActivity(), new ApiRequests.Callback<LoginEntry>() {
            @Override
            public void onSuccess(LoginEntry responseEntry) {
                onLoginSuccess(responseEntry.user);
            }

            @Override
            public void onError(String error) {
                showLoginFailed();

            }
        });
    }

    /**
     * Calls upgradePassport with the phone and, as the second argument, the password from the
     * upgrade form; success and failure are handled as for a normal login.
     */
    private void loginByVerifyCode(String phone, String verifyCode) {
        ApiRequests.upgradePassport(phone, verifyCode, getActivity(),
                new ApiRequests.Callback<LoginEntry>() {
                    @Override
                    public void onSuccess(LoginEntry response) {
                        onLoginSuccess(response.user);
                    }

                    @Override
                    public void onError(String error) {
                        showLoginFailed();
                    }
                });
    }

    /**
     * Shows a retry toast and shakes both input fields with the same 500 ms, three-cycle animation
     * used for a bad phone number.
     */
    private void showLoginFailed() {
        Toast.makeText(getActivity(), "登录失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        phoneEdit.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
        passwordEdit.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
    }

    /**
     * A what value of 1 restores the image grid and hides the login panel; onLoginSuccess posts it
     * with a 500 ms delay. Other what values get only the base handling.
     */
    public Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    myLayout.setVisibility(View.VISIBLE);
                    image1.requestFocus();
                    loginReflect.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * A null user from the server counts as a failure. Otherwise the user fields are cached, a
     * non-empty selfDefine is preferred over nickname (selfDefine "" with nickname "user01" gives
     * "user01"), LoginManager is updated, MusicAgent is told of the binding and the login
     * broadcast is sent.
     */
    private void onLoginSuccess(LoginEntry.UserInfo uInfo) {
        if (uInfo == null) {
            showLoginFailed();
        } else {
            loggedIn = true;
            userId = uInfo.userID;
            identityId = uInfo.identityID;
            phoneNumber = uInfo.phoneNumber;
            email = uInfo.email;
            nickName = TextUtils.isEmpty(uInfo.selfDefine) ? uInfo.nickname : uInfo.selfDefine;

            Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
            LoginManager.getInstance().updateLoginInfo(loggedIn, userId, identityId, phoneNumber, nickName, email);
            // Reports the binding with the identity and phone of this login.
            MusicAgent.onBindUser(getActivity(), identityId, phoneNumber, phoneEdit.getText().toString(), 103, loggedIn ? 1 : 0);

            //登陆广播
            Intent intent = new Intent();
            intent.setAction("com.migu.user.login");
            intent.putExtra("identityid", identityId);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("datetime", System.currentTimeMillis());
            // sendBroadcast with a permission string delivers only to receivers holding that
            // permission; datetime is the current epoch time in milliseconds.
            mainActivity2.sendBroadcast(intent, "com.migu.permission.USER_LOGIN");

            // Clears the entered code, stops the countdown and resets the button.
            smsTimer.cancel();
            passwordEdit.setText("");
            verificationButton.setText("获取短信验证码");
            verificationButton.setClickable(true);
            // After 500 ms, loginHandler replaces the login panel with the image grid.
            loginHandler.sendEmptyMessageDelayed(1, 500);
        }
    }


    //执行获取用户信息
    @Override
    public boolean checkLogin() {
        // When a user is logged in, hides the login panel, shows the image grid, starts two
        // asynchronous requests keyed by the stored identity id and returns true without waiting
        // for them. Otherwise shows the login panel with the phone field prefilled, focuses
        // loginLayout, hides the grid and returns false.
        boolean isShow = false;
        //判断登录状态
        if (LoginManager.getInstance().isLoggedIn()) {
            loginReflect.setVisibility(View.INVISIBLE);
            myLayout.setVisibility(View.VISIBLE);
            // 获取用户基本信息
            ApiRequests.getUserGrowth(getActivity(), LoginManager.getInstance().getIdentityId(), new ApiRequests.Callback<UserCenter>() {
                @Override
                public void onSuccess(UserCenter res) {
                    //更新用户界面
                    if (res != null) {
                        // Results go to userInfoHandler, with what 1 for growth data and 2 for the
                        // avatar, instead of touching views here; null replies and errors are
                        // dropped, and the views keep their old values.
                        Message mesg = new Message();
                        mesg.what = 1;
                        mesg.obj = res;
                        userInfoHandler.sendMessage(mesg);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
            ApiRequests.getDownloadUrl(getActivity(), LoginManager.getInstance().getIdentityId(), new ApiRequests.Callback<UserHead>() {
                @Override
                public void onSuccess(UserHead res) {
                    //更新用户界面
                    if (res != null && res.smallAvatar != null) {
                        // Posted only when a small avatar URL is present.
                        Message mesg = new Message();
                        mesg.what = 2;
                        mesg.obj = res;
                        userInfoHandler.sendMessage(mesg);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
            isShow = true;
        } else {
            loginReflect.setVisibility(View.VISIBLE);
            phoneEdit.setText(phone);
            loginLayout.requestFocus();
            myLayout.setVisibility(View.INVISIBLE);
        }

        return isShow;
    }


    /**
     * Built with the no-argument constructor, so it runs on the constructing thread's looper. A
     * what value of 1 carries UserCenter growth data; any other value is treated as UserHead.
     */
    private Handler userInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                UserCenter res = (UserCenter) msg.obj;
                if (res.levelName != null) {
                    levelText.setText(res.levelName);
                }
                if (res.medalName != null) {
                    experienceNameText.setText(res.medalName);
                }
                // The credit is written even when levelName is null.
                experienceText.setText(res.credit + "");

                if (res.levelName != null) {
                    smallPictureText.setText(res.levelName);
                    // Example: levelName "LV3" splits on "LV" into "" and "3", so curLevel is 3
                    // and the big-picture label reads "LV4". A name without "LV" leaves
                    // maxPictureText unchanged, and text after "LV" that isn't a whole number
                    // makes Integer.valueOf throw NumberFormatException.
                    if (res.levelName.contains("LV")) {
                        int curLevel = Integer.valueOf(res.levelName.split("LV")[1]);
                        String nextLevel = "LV" + (curLevel + 1);
                        maxPictureText.setText(nextLevel);
                    }
                    // LevelTable must hold an entry for this exact levelName; that entry's min and
                    // max fill the two experience labels.
                    experienceSmallText.setText(LevelTable.getInstance().levels.get(res.levelName).min + "");
                    experienceMaxText.setText(LevelTable.getInstance().levels.get(res.levelName).max + "");
                    // The bar is inset by left pixels at both ends, left being smallPictureText's
                    // left margin plus half its width, so a progress of 0 ends the bar under that
                    // label's center. Example: a margin of 20 and a width of 40 give left 40; with
                    // normalBar 500 wide and progress 0.5, the width is (500 - 80) * 0.5 + 40 =
                    // 250. The widths are read at run time and are 0 before layout.
                    int left = ((RelativeLayout.LayoutParams) smallPictureText.getLayoutParams()).leftMargin + smallPictureText.getWidth() / 2;
                    RelativeLayout.LayoutParams params = new RelativeLayout.
                            LayoutParams((int) ((normalBar.getWidth() - left * 2) * LevelTable.getInstance().getProgress(
                            res.levelName, res.credit)) + left, getResources().getDimensionPixelSize(R.dimen.fragment_my_experience_text_h));
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    selectBar.setLayoutParams(params);
                }

            } else {
                UserHead res = (UserHead) msg.obj;
                if (res.smallAvatar != null) {
                    headImage.setImageURI(Uri.parse(res.smallAvatar));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Like onDestroyView(), stops the countdown before the parent's own handling.
        smsTimer.cancel();
        super.onDestroy();
    }

    /*验证码倒计时*/
    class SmsCountDown extends CountDownTimer {
        /**
         * Inner class, so its callbacks reach this fragment's verificationButton directly.
         */
        public SmsCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the count ends, the original label returns and the button accepts clicks again.
            verificationButton.setText("获取短信验证码");
            verificationButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick locks the button and shows the whole seconds left; integer division rounds
            // down, so 59400 ms left shows 59.
            verificationButton.setClickable(false);
            verificationButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }


    //获取验证码，并启动时间
    private void requestSmsCode(String phone) {
        // The countdown starts and focus moves to the code field before the request is sent, and
        // onError doesn't cancel the timer, so the button stays locked for the full 60 seconds
        // even when the request fails. A failure shows the server's error text in a dialog.
        smsTimer.start();
        passwordEdit.requestFocus();
        ApiRequests.getUserCode(phone, getActivity(), new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry res) {
                Toast.makeText(getActivity(), "成功下发短信", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                AppUtils2.showDialog(getActivity(), error, true);
            }
        });
    }

    /**
     * Assigned in onInitView; the focus listeners of the phone and code fields switch their
     * drawables.
     */
    private ImageView phoneIconImage;
    private ImageView passwordIconImage;


    //显示会员权益生成的框
    private void showMemberPowerPopup() {
        // Inflates a fresh popup view on each call. The window is sized from the screen_w and
        // screen_h dimensions, created focusable so it takes key input, given a background
        // drawable and centered over rootView.
        View memberPowerView = LayoutInflater.from(getActivity()).
                inflate(R.layout.layout_popupwindow_user, null);
        PopupWindow mPopupWindow = new PopupWindow(memberPowerView, getResources().
                getDimensionPixelSize(R.dimen.screen_w), getResources().getDimensionPixelSize(R.dimen.screen_h), true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_power_picture));
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

}
