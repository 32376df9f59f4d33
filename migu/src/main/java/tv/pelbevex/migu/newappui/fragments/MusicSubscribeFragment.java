/*
 * Guides a user through ordering a song's tone service for their own mobile number, or presenting
 * it to a friend's number, using an on-screen numeric keypad and an SMS verification code. The int
 * field step drives the flow: the keypad handlers read it to choose which request to send, and
 * each result page method swaps the visible panel and moves step on. Server calls go through
 * ApiRequests callbacks, which check isAdded before touching views. Page texts and verify-code
 * replies are posted as messages and handled in handleMessage2. The page texts are loaded once
 * into orderEntry when the view is created, and most of the result pages read them.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.webservice.entry.OrderAlreadyOpened;
import tv.pelbevex.migu.webservice.entry.OrderEntry;
import tv.pelbevex.migu.webservice.entry.ProductCategoryEntry;
import tv.pelbevex.migu.webservice.entry.RandomkeyEntry;
import tv.pelbevex.migu.webservice.entry.UserOrder;
import tv.pelbevex.migu.widgets.ScaledButton;

/**
 * 音乐订购Fragment
 */
public class MusicSubscribeFragment extends BaseFragment {


    private ProductCategoryEntry categoryEntry;
    /**
     * The song info panel is the start page; each result page method makes exactly one of these
     * seven panels visible and hides the other six.
     */
    private View songInfoPanel; //歌曲信息
    private View alreadyOpenedPanel; // 已开通
    private View notOpenedPanel; // 未开通
    private View  successPanel; // 订购成功
    private View  failPanel; //订购失败
    private View friendNotOpenedPanel;
    private View friendSuccessPanel;
    /**
     * One input serves in turn for the user's number, the friend's number and the 6-digit code;
     * each result page clears it and sets the hint for the next entry.
     */
    private EditText phoneInput;

    private GridLayout keyboardGrid;
    /**
     * Acts as the gift-to-friend entry at step 1 and as the resend-code button with a countdown
     * once a code has been requested.
     */
    private ScaledButton codeButton;
    /**
     * Locks the code button for 60 seconds; it starts after every verify-code reply and is
     * cancelled by the success and fail pages.
     */
    private SmsCountDownTimer codeTimer;
    /**
     * The user's own number; every code request, status query, random-key login and order is made
     * for it, gifts included.
     */
    private String userPhone;
    /**
     * Gift recipient, taken from the input at step 4 or 6 and sent as the month parameter of the
     * gift order.
     */
    private String friendPhone;
    /**
     * The six characters typed at step 2, 3 or 5, read by both order paths.
     */
    private String verifyCode;
    private String albumName;
    private Button failBackButton;
    private Button friendBackButton;
    private Button  successBackButton;
    private Button  notOpenBackButton;


    private AudioAlbumEntry.Audio song;

    /**
     * Flow state: 1 own number entry, 2 already-opened page awaiting a code, 3 not-opened page
     * awaiting a code, 4 friend number entry, 5 gift awaiting a code, 6 friend-not-opened page
     * with friend number entry again. The success and fail pages return it to 1.
     */
    private int step = 1;

    /**
     * Blocks a second verify-code or order-status request while one is in flight. It is cleared
     * when the verify-code request reports back, or when a path ends without requesting a code.
     */
    private boolean submitting;
    /**
     * Set by the friend check; when a code reply arrives with step still at 1, true moves it to 2
     * and false to 3.
     */
    private boolean alreadyOrdered = false;


    /**
     * Page texts from loadOrder; null until that call succeeds, and the not-opened, gift, friend,
     * fail and success pages all dereference it.
     */
    OrderEntry orderEntry;

    private String orderType="1";

    /**
     * Closes the host activity; attached to the back buttons of the fail, friend-not-opened,
     * success and not-opened panels.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * Shared by the input and the four back buttons; the keypad children get their own listener in
     * onCreateView.
     */
    private View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {
        //绑定焦点监听器
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                host.animateFocusView(v);
            }
        }
    };

    /**
     * Hardware key handling on keypad buttons, key-down only: digit keys append to the input and
     * DEL trims it while any keypad button has focus. Returning true consumes the key, and false
     * leaves other keys to normal focus movement.
     */
    private View.OnKeyListener keyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag=false;
            if(event.getAction()==KeyEvent.ACTION_DOWN){
                int vid=v.getId();
                switch (keyCode){
                    case KeyEvent.KEYCODE_0:
                    {
                        appendDigit("0");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_1: {
                        appendDigit("1");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_2: {
                        appendDigit("2");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_3: {
                        appendDigit("3");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_4: {
                        appendDigit("4");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_5: {
                        appendDigit("5");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_6: {
                        appendDigit("6");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_7: {
                        appendDigit("7");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_8: {
                        appendDigit("8");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_9: {
                        appendDigit("9");
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DEL:{
                        // Same trimming as the on-screen del key; an empty input is left
                        // unchanged.
                        String phone= phoneInput.getText().toString();
                        if(phone.length()>0){
                            phoneInput.setText(phone.substring(0, phone.length() - 1));
                        }
                        flag=true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT:{ //禁止焦点从键盘左边移出
                        // Keys 1, 4, 7 and del are taken as the left column, so these ids must
                        // follow any change to the keypad layout.
                        if(vid==R.id.subscribe_softkey_number_1||vid==R.id.subscribe_softkey_number_4||vid==R.id.subscribe_softkey_number_7||vid==R.id.subscribe_softkey_number_del){
                            flag=true;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP:{ //禁止焦点从键盘上边移出
                        // Keys 1, 2 and 3 are taken as the top row; as the last case, it needs no
                        // break.
                        if(vid==R.id.subscribe_softkey_number_1||vid==R.id.subscribe_softkey_number_2||vid==R.id.subscribe_softkey_number_3){
                            flag=true;
                        }
                    }

                }

            }
            return flag;
        }
    };


    /**
     * The three values are set straight onto the fields; song is read when the view is built and
     * categoryEntry when an order is placed, so neither may be null.
     */
    public static MusicSubscribeFragment newInstance(String albumName, AudioAlbumEntry.Audio song, ProductCategoryEntry categoryEntry){
        MusicSubscribeFragment fragment=new MusicSubscribeFragment();
        fragment.albumName=albumName;
        fragment.song=song;
        fragment.categoryEntry=categoryEntry;
        return fragment;
    }

    /**
     * Message 0 carries the page texts from loadOrder and message 1 the verify-code reply from
     * requestVerifyCode; other codes go to the base class.
     */
    @Override
    public boolean handleMessage2(Message message) {
        switch (message.what) {
            case 0:
            {
                orderEntry=(OrderEntry)message.obj;
                // A null entry is what loadOrder posts on error.
                if(orderEntry==null){
                    AppUtils2.showDialog(host, "获取信息失败！", true);
                }else if(orderEntry.oper_code.equals("0")){
                    AppUtils2.showDialog(host, orderEntry.message, true);
                }else{
                    showOrderInfo(orderEntry);
                }
                return true;
            }
            case 1:
            {
                setLoading(false);
                // The result pages usually set step before the code reply arrives. If it is still
                // 1 here, alreadyOrdered picks 2 or 3; 4 becomes 5 so the next enter submits a
                // gift; any other step is kept.
                if(step==1){
                    if(alreadyOrdered){
                        step=2;
                    }else{
                        step=3;
                    }
                }else if(step==4){
                    step=5;
                }

                // Started whatever the outcome, so the code button stays locked for 60 seconds
                // after each attempt.
                codeTimer.start();
                // arg1 is 1 when the request itself failed and 0 when the server replied.
                if(message.arg1!=0||message.obj==null){
                    AppUtils2.showDialog(host,"获取验证码失败，请稍后重试！",true);
                }else{
                    BaseEntry baseEntry = (BaseEntry) message.obj;
                    if (baseEntry.oper_code.equals("0")) {
                        AppUtils2.showDialog(host, baseEntry.message, true);
                    } else {
                        AppUtils2.showDialog(getActivity(), "已下发短信验证码！",false);
                    }
                }
                return true;
            }
        }

        return super.handleMessage2(message);
    }

    /**
     * Handles clicks on the on-screen keypad; both enter keys choose their action from step.
     */
    private View.OnClickListener keypadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.subscribe_softkey_number_del: {
                    int length = phoneInput.getText().toString().length();
                    if (length > 0) {
                        phoneInput.setText(phoneInput.getText().toString().substring(0, length - 1));
                    }
                    break;
                }
                // At step 1 this button opens the gift flow once the user's own number is valid;
                // at later steps it asks for a new code, and submitting blocks a second request
                // while one is pending.
                case R.id.subscribe_softkey_code_enter:{
                    if (step == 1) {
                        if (!TextUtils.isEmpty(phoneInput.getText()) && AppUtils2.isMobileNumber(phoneInput.getText().toString())) {
                            userPhone = phoneInput.getText().toString();
                            showFriendPhoneInput();
                        } else {
                            Toast.makeText(getActivity(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                            // Shakes the input: CycleInterpolator(3) swings it 10 px either way
                            // three times over 500 ms and ends at its start position.
                            ViewPropertyAnimator animator = phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500);
                            animator.start();
                        }
                    } else {
                        if(!submitting){
                            submitting=true;
                            requestVerifyCode();
                        }

                    }
                    break;
                }
                case R.id.subscribe_softkey_number_enter: {
                    // Steps 2, 3 and 5 expect the SMS code; only input of exactly six characters
                    // passes.
                    if(step==2||step==3||step==5){
                        if (TextUtils.isEmpty(phoneInput.getText()) || phoneInput.getText().toString().length()!=6) {
                            Toast.makeText(getActivity(), "请输入6位验证码！", Toast.LENGTH_SHORT).show();
                            ViewPropertyAnimator animator = phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500);
                            animator.start();
                        } else {
                            verifyCode = phoneInput.getText().toString();
                            // requesting stays true until the order chain reports back, so
                            // repeated presses send a single order.
                            if (!requesting) {
                                requesting = true;
                                // Steps 2 and 3 order for the user's own number; step 5 presents
                                // the tone to friendPhone.
                                if (step == 2 || step == 3)
                                    submitOrder(true);
                                else
                                    submitOrder(false);
                            }

                        }
                    } else if (step == 4 || step == 6) {
                        // Steps 4 and 6 take the friend's number and run the two-number check in
                        // checkFriendOrder.
                        if (TextUtils.isEmpty(phoneInput.getText()) || !AppUtils2.isMobileNumber(phoneInput.getText().toString())) {
                            Toast.makeText(getActivity(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                            ViewPropertyAnimator animator = phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500);
                            animator.start();
                        } else {
                            setLoading(true);
                            friendPhone = phoneInput.getText().toString();
                            if(!submitting){
                                submitting=true;
                                checkFriendOrder();
                            }

                        }
                    } else {
                        // Any other step lands here; loading is switched on before the step test,
                        // and only step 1 starts the own-number status check.
                        if (TextUtils.isEmpty(phoneInput.getText()) || !AppUtils2.isMobileNumber(phoneInput.getText().toString())) {
                            Toast.makeText(getActivity(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
                            ViewPropertyAnimator animator = phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500);
                            animator.start();
                        } else {
                            setLoading(true);
                            if (step == 1) {
                                userPhone = phoneInput.getText().toString();
                                if(!submitting){
                                    submitting=true;
                                    checkOrderStatus();
                                }

                            }
                        }
                    }
                    break;
                }

                default:
                    // Every other keypad child is cast to Button and its label appended, so the
                    // digit buttons must carry their digit as text.
                    phoneInput.setText(phoneInput.getText().toString()+((Button)view).getText());
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container's context but no parent; container must be non-null here.
        View view=LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_music_subscribe,null);
        songInfoPanel =view.findViewById(R.id.subscribe_stub1);
        alreadyOpenedPanel =view.findViewById(R.id.subscribe_stub2);
        notOpenedPanel =view.findViewById(R.id.subscribe_stub3);
        successPanel =view.findViewById(R.id.subscribe_stub4);
        failPanel =view.findViewById(R.id.subscribe_stub5);
        friendNotOpenedPanel =view.findViewById(R.id.subscribe_stub6);
        friendSuccessPanel =view.findViewById(R.id.subscribe_stub7);

        // Each of the four panels holds its own back_return button, so each lookup runs inside its
        // panel.
        failBackButton=(Button) failPanel.findViewById(R.id.back_return);
        failBackButton.setOnFocusChangeListener(focusListener);
        failBackButton.setOnClickListener(onBackClickListener);
        friendBackButton=(Button) friendNotOpenedPanel.findViewById(R.id.back_return);
        friendBackButton.setOnFocusChangeListener(focusListener);
        friendBackButton.setOnClickListener(onBackClickListener);
        successBackButton=(Button) successPanel.findViewById(R.id.back_return);
        successBackButton.setOnFocusChangeListener(focusListener);
        successBackButton.setOnClickListener(onBackClickListener);
        notOpenBackButton=(Button) notOpenedPanel.findViewById(R.id.back_return);
        notOpenBackButton.setOnFocusChangeListener(focusListener);
        notOpenBackButton.setOnClickListener(onBackClickListener);


        // Requests the page texts with flag "1"; the reply arrives as message 0 and adds cost,
        // prompt and remarks to the start panel.
        loadOrder("1");
        showSongInfo();


        phoneInput= (EditText) view.findViewById(R.id.e_input);
        phoneInput.setOnFocusChangeListener(focusListener);

        codeButton=(ScaledButton) view.findViewById(R.id.subscribe_softkey_code_enter);
        keyboardGrid= (GridLayout) view.findViewById(R.id.g_keyboard_phone_num);
        // Every keypad child gets click, hardware-key and focus handling. ScaledButton children
        // have their own scaling switched off, and focus is animated through host.
        for (int i=0; i< keyboardGrid.getChildCount();i++){
            View child = keyboardGrid.getChildAt(i);
            if(keyboardGrid.getChildAt(i) instanceof ScaledButton){
                ((ScaledButton) child).setAnimated(false);
            }
            child.setOnClickListener(keypadClickListener);
            child.setOnKeyListener(keyListener);
            child.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        host.animateFocusView(child);
                    }
                }
            });
        }

        // Prefills the logged-in number when LoginManager has a non-empty one; otherwise it shows
        // the enter-number hint.
        if(LoginManager.getInstance().getPhoneNumber()!=null&&LoginManager.getInstance().getPhoneNumber().length()>0) {
            phoneInput.setText(LoginManager.getInstance().getPhoneNumber());
        } else {
            phoneInput.setHint("请输入手机号");
        }

        // 60000 ms in all, ticking every 1000 ms.
        codeTimer=new SmsCountDownTimer(60 * 1000, 1000);
        return view;
    }

    /**
     * Used by the hardware digit keys; the on-screen keys append their label in
     * keypadClickListener.
     */
    private void appendDigit(String digit){
        phoneInput.setText(phoneInput.getText().toString()+digit);
    }

    /**
     * Enters step 4. The input is cleared for the friend's number, the keypad takes the focus,
     * and the code button is hidden until a code is requested.
     */
    public void showFriendPhoneInput(){
        phoneInput.setHint("请输入好友号码");
        phoneInput.setText("");
        keyboardGrid.getChildAt(0).requestFocus();
        codeButton.setVisibility(View.GONE);
        step=4;
    }

    /**
     * Both outcomes post message 0, the entry on success and null on error. The isAdded guard
     * drops replies that arrive after the fragment is detached.
     */
    public void loadOrder(String haly_flag){
        ApiRequests.getRingOrder(getActivity(),haly_flag,new ApiRequests.Callback<OrderEntry>() {
            @Override
            public void onSuccess(OrderEntry result) {
                if(isAdded()){
                    Message message= Message.obtain();
                    message.obj=result;
                    message.what=0;
                    sendMessage(message);
                }
            }

            @Override
            public void onError(String message) {
                if(isAdded()) {
                    Message message2 = Message.obtain();
                    message2.obj = null;
                    message2.what = 0;
                    sendMessage(message2);
                }
            }
        });
    }

    /**
     * Not-opened page for the user's own number: texts come from orderEntry.notOpenPage, with the
     * $phone$ placeholder in TIP2 replaced by userPhone. It is reached from the own-number check
     * or from the friend check when the user's own status is "0".
     */
    public void  showNotOpenedPage(){
        phoneInput.setText("");
        phoneInput.setHint("请输入验证码");
        songInfoPanel.setVisibility(View.GONE);
        alreadyOpenedPanel.setVisibility(View.GONE);
        notOpenedPanel.setVisibility(View.VISIBLE);
        successPanel.setVisibility(View.GONE);
        failPanel.setVisibility(View.GONE);
        friendNotOpenedPanel.setVisibility(View.GONE);
        friendSuccessPanel.setVisibility(View.GONE);

        ((TextView) notOpenedPanel.findViewById(R.id.text_context_1)).setText(orderEntry.notOpenPage.TIP2.replace("$phone$",userPhone));
        ((TextView) notOpenedPanel.findViewById(R.id.text_context_2)).setText(orderEntry.notOpenPage.BASE_ZIFI);
        ((TextView) notOpenedPanel.findViewById(R.id.text_context_3)).setText(orderEntry.notOpenPage.REMARKS32);
        ((TextView) notOpenedPanel.findViewById(R.id.text_context_4)).setText(orderEntry.notOpenPage.REMARKS34);
        ((TextView) notOpenedPanel.findViewById(R.id.text_context_5)).setText(orderEntry.notOpenPage.REMARKS35);
        ((TextView) notOpenedPanel.findViewById(R.id.text_context_6)).setText(orderEntry.notOpenPage.REMARKS33);
        ((TextView) notOpenedPanel.findViewById(R.id.text_context_7)).setText(orderEntry.notOpenPage.REMARKS31);
        ((SimpleDraweeView)notOpenedPanel.findViewById(R.id.music_sub_erweima)).setImageURI(Uri.parse(orderEntry.notOpenPage.PIC));
        // From step 6 it moves to 5, so the code entered next is sent as a gift; from any other
        // step it moves to 3, an own order.
        if(step!=6){
            step=3;
        }else{
            step=5;
        }
    }

    /**
     * Shown when neither the user's nor the friend's status query returns "0". It confirms the
     * user, the friend and the song, and sets step 5 so the next six-character entry submits the
     * gift.
     */
    public void showGiftSuccess(){
        phoneInput.setText("");
        phoneInput.setHint("请输入验证码");
        songInfoPanel.setVisibility(View.GONE);
        alreadyOpenedPanel.setVisibility(View.GONE);
        notOpenedPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);
        failPanel.setVisibility(View.GONE);
        friendSuccessPanel.setVisibility(View.VISIBLE);
        friendNotOpenedPanel.setVisibility(View.GONE);
        step=5;

        ((TextView) friendSuccessPanel.findViewById(R.id.text_context_1)).setText("用户:" + userPhone);
        ((TextView) friendSuccessPanel.findViewById(R.id.text_context_2)).setText("输入验证码完成订购，好友" + friendPhone + "将会收到你赠送的彩铃音乐" + "\n" + song.SONG_NAME);
        // The remarks and highlighted label come from orderEntry.ringOrderPage, the same text as
        // on the start panel.
        appendHighlightLink((TextView)friendSuccessPanel.findViewById(R.id.text_context_4),orderEntry.ringOrderPage.REMARKS);
    }

    /**
     * Shown when the friend's status query returns "0". Texts come from friendOrder with
     * $friendphone$ in TIP2 replaced, but the image comes from orderEntry. No code is requested;
     * step 6 keeps the input in number mode so another friend number can be checked.
     */
    public void showFriendNotOpened(OrderEntry friendOrder){
        phoneInput.setText("");
        phoneInput.setHint("请输入移动手机号");
        songInfoPanel.setVisibility(View.GONE);
        alreadyOpenedPanel.setVisibility(View.GONE);
        notOpenedPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);
        failPanel.setVisibility(View.GONE);
        friendSuccessPanel.setVisibility(View.GONE);
        friendNotOpenedPanel.setVisibility(View.VISIBLE);
        codeButton.setVisibility(View.GONE);

        ((TextView) friendNotOpenedPanel.findViewById(R.id.text_context_1)).setText(friendOrder.notOpenPage.TIP2.replace("$friendphone$", friendPhone));
        ((SimpleDraweeView)friendNotOpenedPanel.findViewById(R.id.music_sub_erweima)).setImageURI(Uri.parse(orderEntry.notOpenPage.PIC));
        ((TextView) friendNotOpenedPanel.findViewById(R.id.text_context_3)).setText(friendOrder.notOpenPage.REMARKS33);
        ((TextView) friendNotOpenedPanel.findViewById(R.id.text_context_4)).setText(friendOrder.notOpenPage.REMARKS34);
        ((TextView) friendNotOpenedPanel.findViewById(R.id.text_context_5)).setText(friendOrder.notOpenPage.REMARKS35);
        // Ends the loading state that began when enter was pressed at step 4 or 6.
        setLoading(false);
        step=6;
    }

    /**
     * Ends an attempt: it cancels the countdown and resets the code button to its gift label,
     * focusable and clickable but hidden. It shows message with orderEntry.failPage.REMARKS5 and
     * returns step to 1.
     */
    public void  showFailPage(String message){
        phoneInput.setText("");
        phoneInput.setHint("请输入移动手机号");
        codeTimer.cancel();
        codeButton.setText("赠送给好友");
        codeButton.setFocusable(true);
        codeButton.setClickable(true);
        codeButton.setVisibility(View.GONE);

        songInfoPanel.setVisibility(View.GONE);
        alreadyOpenedPanel.setVisibility(View.GONE);
        friendSuccessPanel.setVisibility(View.GONE);
        notOpenedPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);
        failPanel.setVisibility(View.VISIBLE);
        friendNotOpenedPanel.setVisibility(View.GONE);
        ((TextView) failPanel.findViewById(R.id.text_context_1)).setText(message);
        appendHighlightLink((TextView) failPanel.findViewById(R.id.text_context_2), orderEntry.failPage.REMARKS5);
        setLoading(false);
        step=1;
    }

    /**
     * Appends three spaces and the label to content and highlights the label. Example: content
     * "abc" gives "abc   立即尝鲜>>", start 6 and end 12, as the label has six chars. indexOf finds
     * the first match, so content that already holds the label gets that copy highlighted. Null
     * content becomes "null" through string concatenation.
     */
    public void appendHighlightLink(TextView textView,String content) {
        String label = "立即尝鲜>>";
        String text=content+"   "+label;
        int start=text.indexOf(label);
        int end=start+label.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
        spannableString.setSpan(new HighlightSpan(Color.parseColor("#348DDF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Replaces the covered text with the same text drawn over a filled rectangle of the given
     * color.
     */
    public class HighlightSpan extends ReplacementSpan {
        private int color;

        public HighlightSpan(int color) {
            this.color = color;
        }

        /**
         * The reported width is the measured width of the covered text, rounded to whole pixels;
         * fm is not changed.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end));
        }

        /**
         * The rectangle runs from x to x plus the text width, and from top to bottom2.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int originColor = paint.getColor();
            float spacing = paint.getFontSpacing();
            // bottom2 equals bottom when the popwindow_re_w dimension resolves to 183 px;
            // otherwise it is bottom minus half the font spacing. Example: bottom 100 and spacing
            // 40 give 80.
            float bottom2 = bottom - (MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.popwindow_re_w)==183?0f:spacing)/2;
            RectF rect = new RectF(x, top, paint.measureText(text, start, end) + x, bottom2);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            // The original color is restored before drawText, as the paint is shared with the rest
            // of the line.
            paint.setColor(originColor);
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

    /**
     * Already-opened page for the user's number, filled from the parameter, which shadows the
     * orderEntry field inside this method. Step 2 means the next six-character entry orders for
     * the user.
     */
    public void  showAlreadyOpened(OrderAlreadyOpened orderEntry){
        phoneInput.setText("");
        phoneInput.setHint("请输入验证码");
        songInfoPanel.setVisibility(View.GONE);
        alreadyOpenedPanel.setVisibility(View.VISIBLE);
        notOpenedPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.GONE);
        failPanel.setVisibility(View.GONE);
        friendNotOpenedPanel.setVisibility(View.GONE);
        friendSuccessPanel.setVisibility(View.GONE);
        ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_1)).setText("用户:" + userPhone);

        alreadyOpenedPanel.findViewById(R.id.text_context_2).setVisibility(View.VISIBLE);
        // Only levels "1" and "2" have a label; checkMvOrder folds "3" into "2" before this page
        // is requested, and any other value hides the line.
        if (orderEntry.memberLevel.equals("1")){
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_2)).setText("你的等级是:咪咕普通会员");
        }else if (orderEntry.memberLevel.equals("2")){
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_2)).setText("你的等级是:咪咕特级会员");
        }else {
            alreadyOpenedPanel.findViewById(R.id.text_context_2).setVisibility(View.GONE);
        }

        // Both null and the literal string "null" count as absent.
        if (orderEntry.alreadyOpened.TIP == null || orderEntry.alreadyOpened.TIP.equals("null")) {
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_3)).setText("  ");
        } else {
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_3)).setText(orderEntry.alreadyOpened.TIP);
        }

        if (orderEntry.alreadyOpened.EFFECTIVE_TARIFF == null || orderEntry.alreadyOpened.EFFECTIVE_TARIFF.equals("null")||orderEntry.alreadyOpened.EFFECTIVE_TARIFF.length()<=0) {
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_4)).setText("");
        } else {
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_4)).setText(orderEntry.alreadyOpened.EFFECTIVE_TARIFF);
        }

        // An absent or empty invalid tariff also hides its surrounding view.
        if (orderEntry.alreadyOpened.INVALID_TARIFF == null || orderEntry.alreadyOpened.INVALID_TARIFF.equals("null")||orderEntry.alreadyOpened.INVALID_TARIFF.length()<=0) {
            alreadyOpenedPanel.findViewById(R.id.text_context_view).setVisibility(View.GONE);
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_5)).setText("");
        } else {
            alreadyOpenedPanel.findViewById(R.id.text_context_view).setVisibility(View.VISIBLE);
            ((TextView) alreadyOpenedPanel.findViewById(R.id.text_context_5)).setText(orderEntry.alreadyOpened.INVALID_TARIFF);
        }
        appendHighlightLink((TextView) alreadyOpenedPanel.findViewById(R.id.sub1_botton_tv), orderEntry.alreadyOpened.REMARKS2);
        setLoading(false);
        step=2;
    }




    /**
     * Fills the start panel from song and from the playback background image URL.
     */
    public void showSongInfo(){
        String imageUrl=ImageUrlUtil.toImageUrl(PlaybackManager.getInstance().getBackgroundUrl());
        ((SimpleDraweeView)songInfoPanel.findViewById(R.id.sub1_singer_head)).setImageURI(Uri.parse(imageUrl));
        ((TextView) songInfoPanel.findViewById(R.id.sub1_song_name_tv)).setText(song.SONG_NAME);
        ((TextView) songInfoPanel.findViewById(R.id.sub1_singer_name_tv)).setText(song.SINGER_NAME);

        }
    /**
     * Runs only when message 0 brings an entry whose oper_code is not "0".
     */
    public void showOrderInfo(OrderEntry Entry){
        ((TextView) songInfoPanel.findViewById(R.id.sub1_cost_tv)).setText(Entry.ringOrderPage.BASE_TARIFF);
        ((TextView) songInfoPanel.findViewById(R.id.sub1_prompt_tv)).setText(Entry.ringOrderPage.TIP3);
        appendHighlightLink((TextView) songInfoPanel.findViewById(R.id.sub1_botton_tv),Entry.ringOrderPage.REMARKS);
    }

    /**
     * phone fills the $phone$ placeholder of TIP4 and the song name fills $song$; gifts pass
     * friendPhone, own orders userPhone. The code button and step are reset as in showFailPage.
     */
    public void showSuccessPage(String phone){
        phoneInput.setText("");
        phoneInput.setHint("请输入移动手机号");
        codeTimer.cancel();
        codeButton.setText("赠送给好友");
        codeButton.setFocusable(true);
        codeButton.setClickable(true);
        codeButton.setVisibility(View.GONE);
        songInfoPanel.setVisibility(View.GONE);
        successPanel.setVisibility(View.VISIBLE);
        notOpenedPanel.setVisibility(View.GONE);
        alreadyOpenedPanel.setVisibility(View.GONE);
        failPanel.setVisibility(View.GONE);
        friendNotOpenedPanel.setVisibility(View.GONE);
        friendSuccessPanel.setVisibility(View.GONE);
        ((TextView) successPanel.findViewById(R.id.text_context_1)).setText(orderEntry.successPage.TIP4.replace("$song$",song.SONG_NAME).replace("$phone$",phone));
        ((TextView) successPanel.findViewById(R.id.text_context_2)).setText(orderEntry.successPage.REMARKS4);
        ((SimpleDraweeView) successPanel.findViewById(R.id.music_sub_erweima)).setImageURI(Uri.parse(orderEntry.successPage.PIC4));

        setLoading(false);
        step=1;
    }


    /**
     * Loads page texts with flag "2" for the friend-not-opened page. On success
     * showFriendNotOpened clears loading and sets step 6; on error a dialog is shown.
     */
    public void loadFriendOrder(String hly_flag){
        ApiRequests.getRingOrder(getActivity(),hly_flag,new ApiRequests.Callback<OrderEntry>() {
            @Override
            public void onSuccess(OrderEntry result) {
                if(isAdded())
                showFriendNotOpened(result);
            }

            @Override
            public void onError(String message) {
                if(isAdded()) {
                    setLoading(false);
                    AppUtils2.showDialog(getActivity(),"获取信息失败！",false);
                }
            }
        });
    }


    /**
     * Two-stage check for a gift. If the user's own status is "0", the not-opened page is shown
     * and a code is requested. Each ending either clears submitting itself or leaves it to
     * requestVerifyCode.
     */
    public void checkFriendOrder(){
        ApiRequests.queryTone(getActivity(),userPhone,new ApiRequests.Callback<UserOrder>() {
            @Override
            public void onSuccess(UserOrder result) {
                if (isAdded()){
                    if (result.status.equals("0")) {
                        showNotOpenedPage();
                        requestVerifyCode();
                    } else {
                        // Only reached when the user's status is not "0"; now the friend's number
                        // is queried the same way.
                        ApiRequests.queryTone(getActivity(), friendPhone, new ApiRequests.Callback<UserOrder>() {
                            @Override
                            public void onSuccess(UserOrder result) {
                                if (isAdded()){
                                    if (result.status.equals("0")) {
                                        alreadyOrdered=false;
                                        submitting=false;
                                        loadFriendOrder("2");
                                    } else {
                                        alreadyOrdered=true;
                                        showGiftSuccess();
                                        requestVerifyCode();
                                    }
                                }
                            }

                            @Override
                            public void onError(String message) {
                                if(isAdded()) {
                                    setLoading(false);
                                    submitting=false;
                                    AppUtils2.showDialog(getActivity(), "获取信息失败！",false);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String message) {
                    setLoading(false);
                    submitting=false;
                    AppUtils2.showDialog(getActivity(),"获取信息失败！",false);
            }
        });
    }

    /**
     * Own-number check from step 1: status "0" shows the not-opened page and requests a code, and
     * any other value continues in checkMvOrder. submitting stays set until requestVerifyCode or
     * an error clears it.
     */
    public void checkOrderStatus(){
        ApiRequests.queryTone(getActivity(),userPhone,new ApiRequests.Callback<UserOrder>() {
            @Override
            public void onSuccess(UserOrder result) {
                if (isAdded()) {
                    if (result.status.equals("0")) {
                        showNotOpenedPage();
                        requestVerifyCode();
                    } else {
                        checkMvOrder();
                    }
                }
            }

            @Override
            public void onError(String message) {
                if(isAdded()) {
                    setLoading(false);
                    submitting=false;
                    AppUtils2.showDialog(getActivity(),"获取信息失败！", false);
                }
            }
        });
    }

    /**
     * Reads the user's member level and loads the already-opened page texts with flag "1" for that
     * level, then shows the page and requests a code. Errors show the server message; the "" +
     * prefix turns a null message into "null".
     */
    public void checkMvOrder(){
        ApiRequests.checkMvOrder(userPhone, getActivity(), new ApiRequests.Callback<CheckUserMVOrderEntry>() {
            @Override
            public void onSuccess(CheckUserMVOrderEntry result) {
                if (isAdded()) {
                    // Level "3" is sent and shown as "2", the highest level showAlreadyOpened
                    // labels.
                    if (result.memLevel.equals("3")){
                        result.memLevel="2";
                    }
                    ApiRequests.getAlreadyOpenedPage(getActivity(), "1",result.memLevel,new ApiRequests.Callback<OrderAlreadyOpened>() {
                        @Override
                        public void onSuccess(OrderAlreadyOpened result) {
                            if(isAdded()){
                                showAlreadyOpened(result);
                                requestVerifyCode();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if(isAdded()) {
                                setLoading(false);
                                submitting=false;
                                AppUtils2.showDialog(getActivity(), "" + message,false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                    setLoading(false);
                    submitting=false;
                    AppUtils2.showDialog(getActivity(), "" + message,false);
            }
        });
    }

    /**
     * Disables the code button on every tick and shows the seconds left; onFinish sets a retry
     * label and makes it clickable again.
     */
    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeButton.setText("重新获取验证码");
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setClickable(false);
            // Integer division: 59999 ms left shows 59.
            codeButton.setText(millisUntilFinished / 1000 + "后重新下发验证码");
        }
    }

    /**
     * Gets a random key for userPhone through loginPe, then places the own order or the gift with
     * it. On error requesting is cleared so enter can be pressed again.
     */
    private void submitOrder(final boolean forSelf){
        setLoading(true);
        ApiRequests.loginPe(userPhone,getActivity(),new ApiRequests.Callback<RandomkeyEntry>(){
            @Override
            public void onSuccess(RandomkeyEntry result) {
                if(isAdded()){
                    if(forSelf){
                        orderForSelf(result.randomkey);
                    }else{
                        orderForFriend(result.randomkey);
                    }

                }
            }

            @Override
            public void onError(String message) {
                if(isAdded()) {
                    setLoading(false);
                    requesting=false;
                    AppUtils2.showDialog(getActivity(),"订购失败，请稍后再试！",true);
                }
            }
        });
    }


    /**
     * Guards order submission; set by the enter handler and cleared on each ending of submitOrder,
     * orderForSelf, orderForFriend and messageHandler.
     */
    public boolean requesting =false;

    /**
     * Gift order: toneId carries userPhone, month carries friendPhone and validCode the typed
     * code.
     */
    private void orderForFriend(String randomkey){
        ApiRequests.ToneOrderParams params=new ApiRequests.ToneOrderParams();
        params.contentId=categoryEntry.songCL.TONE_ID;
        params.validCode=verifyCode;
        params.toneId=userPhone;
        params.randomKey=randomkey;
        params.month=friendPhone;
        if(categoryEntry.songQQ!=null&&categoryEntry.songQQ.COPYRIGHT_ID!=null){
            params.copyrightId=categoryEntry.songQQ.COPYRIGHT_ID;
        }else{
            params.copyrightId=categoryEntry.songZL.COPYRIGHT_ID;
        }
        ApiRequests.presentTone(params,getActivity(),new ApiRequests.Callback<BaseEntry>() {
            @Override
            public void onSuccess(BaseEntry result) {
                if(isAdded()){
                    setLoading(false);
                    requesting =false;
                    showSuccessPage(friendPhone);

                    // The play code falls back to plUrl when playCode is empty; own orders report
                    // the same event.
                    String playCode = TextUtils.isEmpty(song.playCode) ? song.plUrl : song.playCode;
                    EventReporter.report(new EventReporter.LogEvent("8", "21", playCode, song.SONG_NAME));

                }
            }

            @Override
            public void onError(String message) {
                if(isAdded()){
                    showFailPage(message);
                    requesting =false;
                    setLoading(false);
                }
            }
        });

    }

    /**
     * An own order needs songQQ; without it no request is made, and a toast says the song cannot
     * be ordered. Each reply is also logged through MusicAgent with re_code "1" or "0" and
     * order_type "201".
     */
    private void orderForSelf(String randomkey){
        if(categoryEntry.songQQ!=null) {
            ApiRequests.ToneOrderParams params = new ApiRequests.ToneOrderParams();
            params.contentId = categoryEntry.songCL.TONE_ID;
            params.validCode = verifyCode;
            params.toneId = userPhone;
            params.randomKey = randomkey;
            params.copyrightId = categoryEntry.songQQ.COPYRIGHT_ID;

                ApiRequests.orderTone(params,getActivity(), new ApiRequests.Callback<BaseEntry>() {
                    @Override
                    public void onSuccess(BaseEntry result) {
                        if(isAdded()){
                            setLoading(false);
                            MusicAgent.onEvent(getActivity(), "event_order", buildEventParams("1", "201"));
                            showSuccessPage(userPhone);
                            requesting =false;

                            String playCode = TextUtils.isEmpty(song.playCode) ? song.plUrl : song.playCode;
                            EventReporter.report(new EventReporter.LogEvent("8", "21", playCode, song.SONG_NAME));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if(isAdded()) {
                            MusicAgent.onEvent(getActivity(), "event_order", buildEventParams("0", "201"));
                            setLoading(false);
                            requesting = false;
                            showFailPage(message);
                        }
                    }
                });

        }else{
            setLoading(false);
            requesting=false;
            Toast.makeText(getActivity(),"该歌曲暂不提供订购服务！",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Always sends the code to userPhone, also in the gift flow. It shows the code button, then
     * posts message 1 with arg1 0 and the reply, or arg1 1 and null on error; both paths clear
     * submitting and loading first.
     */
    public void requestVerifyCode(){
            setLoading(true);
            codeButton.setVisibility(View.VISIBLE);
            ApiRequests.getUserCode(userPhone,getActivity(),new ApiRequests.Callback<BaseEntry>(){
                @Override
                public void onSuccess(BaseEntry result) {
                    if(isAdded()) {
                        submitting=false;
                        setLoading(false);
                        Message message= Message.obtain();
                        message.what=1;
                        message.arg1=0;
                        message.obj=result;
                        sendMessage(message);
                    }

                }

                @Override
                public void onError(String message) {
                    if(isAdded()) {
                        submitting=false;
                        setLoading(false);
                        Message message2= Message.obtain();
                        message2.what=1;
                        message2.arg1=1;
                        message2.obj=null;
                        sendMessage(message2);
                    }
                }
            });

    }

    /**
     * Returns null when song is null; album_id is sent empty, and user_phone is userPhone even for
     * gifts.
     */
    private HashMap<String, String> buildEventParams(String code,String order_type) {
        HashMap<String, String> params = null;
            if (song != null) {
                params = new HashMap<>();
                params.put("product_name", song.SONG_NAME);
                params.put("product_id", song.SONG_ID);
                params.put("album_name", albumName);
                params.put("album_id", "");
                params.put("order_type", order_type);
                params.put("re_code", code);
                params.put("user_phone", userPhone);
            }
        return params;
    }

    /**
     * Treats message 1 as an order reply and clears loading and requesting first.
     */
    private Handler messageHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                {
                    setLoading(false);
                    requesting =false;
                    // No reply object or a non-zero arg1 shows the fail page with a network-error
                    // text; an oper_code of "0" shows it with the server message, and anything
                    // else shows the success page for userPhone and reports the play event.
                    if(msg.arg1!=0||msg.obj==null){
                        showFailPage("网络异常!");
                    }else{
                        BaseEntry response= (BaseEntry) msg.obj;
                        if(response.oper_code.equals("0")) {
                            showFailPage(response.message);
                        }else{
                            showSuccessPage(userPhone);
                            String playCode = TextUtils.isEmpty(song.playCode) ? song.plUrl : song.playCode;
                            EventReporter.report(new EventReporter.LogEvent("8","21",playCode,song.SONG_NAME));
                        }
                    }
                    break;
                }
            }
        }
    };
}
