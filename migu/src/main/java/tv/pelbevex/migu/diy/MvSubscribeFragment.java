/*
 * Runs a TV subscription flow for an MV membership, using an on-screen numeric keypad and five
 * panels (subscribeStub1–5) that the show* methods switch between. Enter first takes a phone
 * number, and checkMvOrder asks the server whether that number already has an order. If it does, a
 * login code is requested (orderMv, then showAlreadyMemberStep); if not, the order confirm panel
 * is shown, and its confirm button requests an order code (orderMember, then showCodeInputStep).
 * Network callbacks post Messages that handleMessage2 turns into panel changes, while
 * codeSentState and needsRelogin decide what the enter key does next. A successful code login
 * saves the user, broadcasts a login intent and opens MovieActivity with selectedMv, so selectedMv
 * and albumName must be set before those paths run.
 */
package tv.pelbevex.migu.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseFragment;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.SignUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.webservice.entry.LoginEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.TariffDetails;
import tv.pelbevex.migu.webservice.EventReporter.OrderRequest;
import tv.pelbevex.migu.widgets.ScaledButton;

public class MvSubscribeFragment extends BaseFragment {
	private GridLayout keypadGrid;
	private EditText phoneInput;
	private Button confirmButton;
	private SendCodeTimer mCountDownTimer;
	/**
	 * Taken from phoneInput when enter accepts a mobile number, then reused for code requests, the
	 * order, login and every panel greeting.
	 */
	public String phoneNumber;
	/**
	 * True while phoneInput holds a verification code rather than a phone number; in that state
	 * enter submits an order with the code.
	 */
	private boolean codeSentState = false;
	/**
	 * Set only by showAlreadyMemberStep and never cleared here, so once true, every later enter
	 * press goes to submitLogin.
	 */
	private boolean needsRelogin = false;
	Button stub3Button;
	Button stub4Button;
	Button stub5ReturnButton;
	private View subscribeStub3, subscribeStub4, subscribeStub5;
	private View subscribeStub2;
	private View subscribeStub1;
	Button cancelButton;
	Button stub4ReturnButton;
	public String albumName;
	/**
	 * Dereferenced by the success and already-member panels and by buildOrderEventParams, so it
	 * must be non-null before any server reply arrives.
	 */
	public MVAlbumEntry.MV selectedMv;

	public static MvSubscribeFragment newInstance() {
		MvSubscribeFragment fragment = new MvSubscribeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the container's context, so container must be non-null when this fragment
		// is attached.
		final LayoutInflater inflater1 = LayoutInflater.from(container.getContext());
		View view = inflater1.inflate(R.layout.fragment_mv_subscribe, null);
		subscribeStub1 = view.findViewById(R.id.subscribe_stub1);
		subscribeStub2 = view.findViewById(R.id.subscribe_stub2);
		subscribeStub3 = view.findViewById(R.id.subscribe_stub3);
		subscribeStub4 = view.findViewById(R.id.subscribe_stub4);
		subscribeStub5 = view.findViewById(R.id.subscribe_stub5);
		// 60 s countdown ticking once a second; handleMessage2 starts it when orderMember's code
		// request returns.
		mCountDownTimer = new SendCodeTimer(60000, 1000);
		confirmButton = (Button) view.findViewById(R.id.image_confirm);
		cancelButton = (Button) view.findViewById(R.id.image_cancel);
		// Several panels use the same R.id.image_return, so each lookup is scoped to its own panel
		// view.
		stub5ReturnButton = (Button) subscribeStub5.findViewById(R.id.image_return);
		stub4ReturnButton = (Button) subscribeStub4.findViewById(R.id.image_return);
		confirmButton.setOnFocusChangeListener(focusChangeListener);
		confirmButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);
		stub3Button = (Button) subscribeStub3.findViewById(R.id.image_return);
		stub3Button.setOnClickListener(buttonClickListener);
		stub3Button.setOnFocusChangeListener(focusChangeListener);
		// Finds the same view as stub4ReturnButton; both references get buttonClickListener, which
		// finishes the activity.
		stub4Button = (Button) subscribeStub4.findViewById(R.id.image_return);
		stub4Button.setOnClickListener(buttonClickListener);
		stub4Button.setOnFocusChangeListener(focusChangeListener);
		stub5ReturnButton.setOnFocusChangeListener(focusChangeListener);
		// Only stub5's return button uses returnClickListener, which logs in with the entered code
		// instead of closing the screen.
		stub5ReturnButton.setOnClickListener(returnClickListener);
		stub4ReturnButton.setOnFocusChangeListener(focusChangeListener);
		stub4ReturnButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnFocusChangeListener(focusChangeListener);
		subscribeStub1.setVisibility(View.VISIBLE);
		phoneInput = (EditText) view.findViewById(R.id.e_input);
		phoneInput.setOnFocusChangeListener(focusChangeListener);
		keypadGrid = (GridLayout) view.findViewById(R.id.g_keyboard_phone_num);
		// Every keypad child gets the same click and key listeners; ScaledButton scaling is turned
		// off and focus is highlighted through host.animateFocusView instead.
		for (int i = 0; i < keypadGrid.getChildCount(); i++) {
			final View keyView = keypadGrid.getChildAt(i);
			if (keypadGrid.getChildAt(i) instanceof ScaledButton) {
				((ScaledButton) keyView).setAnimated(false);
			}
			keyView.setOnClickListener(keypadClickListener);
			keyView.setOnKeyListener(keypadKeyListener);
			keyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if (b) {
						host.animateFocusView(keyView);
					}
				}
			});
		}
		// Prefills the number saved by an earlier successful order; otherwise only the
		// phone-number hint shows.
		if (LoginManager.getInstance().getPhoneNumber() != null && LoginManager.getInstance().getPhoneNumber().length() > 0) {
			phoneInput.setText(LoginManager.getInstance().getPhoneNumber());
		} else {
			phoneInput.setHint("请输入手机号");
		}
		// The first keypad key takes focus 100 ms later rather than at once.
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				keypadGrid.getChildAt(0).requestFocus();
			}
		}, 100);
		// Resets to the phone step, which also loads the intro tariff texts.
		showPhoneInputStep();
		return view;
	}

	private void showPhoneInputStep() {
		codeSentState = false;
		phoneInput.setHint("请输入手机号");
		subscribeStub1.setVisibility(View.VISIBLE);
		subscribeStub3.setVisibility(View.GONE);
		subscribeStub4.setVisibility(View.GONE);
		subscribeStub5.setVisibility(View.GONE);
		subscribeStub2.setVisibility(View.GONE);
		// Tariff level "0" supplies the five intro texts of panel 1; on error they keep their
		// layout defaults.
		ApiRequests.getTariffDetails("0", getHostActivity(), new ApiRequests.Callback<TariffDetails>() {
			@Override
			public void onSuccess(TariffDetails data) {
				setLoading(false);
				((TextView) subscribeStub1.findViewById(R.id.text_context_1)).setText(data.tariff.ORDER_BUSINESS);
				((TextView) subscribeStub1.findViewById(R.id.text_context_2)).setText(data.tariff.CODE_INTRODUCTION);
				((TextView) subscribeStub1.findViewById(R.id.text_context_3)).setText(data.tariff.EFFECTIVE_TARIFF);
				((TextView) subscribeStub1.findViewById(R.id.text_context_4)).setText(data.tariff.MANAGEMENT_PROCEDURE);
				((TextView) subscribeStub1.findViewById(R.id.text_context_5)).setText(data.tariff.INVALID_TARIFF);
			}

			@Override
			public void onError(String error) {
				setLoading(false);
			}
		});
	}

	private void showCodeInputStep() {
		// Clears the input so the next digits typed form the code; focus moves to the enter key
		// after 500 ms.
		codeSentState = true;
		phoneInput.setHint("请输入验证码");
		phoneInput.setText("");
		subscribeStub1.setVisibility(View.GONE);
		subscribeStub3.setVisibility(View.GONE);
		subscribeStub4.setVisibility(View.GONE);
		subscribeStub5.setVisibility(View.GONE);
		subscribeStub2.setVisibility(View.VISIBLE);
		// Panel 2 is shared by the confirm and code steps, which differ only in which of sub2_5
		// and sub2_6 is visible.
		subscribeStub2.findViewById(R.id.text_context_sub2_5).setVisibility(View.GONE);
		subscribeStub2.findViewById(R.id.text_context_sub2_6).setVisibility(View.VISIBLE);
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				keypadGrid.findViewById(R.id.subscribe_softkey_number_enter).requestFocus();
			}
		}, 500);
	}

	private void showOrderConfirmStep() {
		codeSentState = false;
		phoneInput.setHint("请输入手机号");
		subscribeStub1.setVisibility(View.GONE);
		subscribeStub3.setVisibility(View.GONE);
		subscribeStub4.setVisibility(View.GONE);
		subscribeStub5.setVisibility(View.GONE);
		subscribeStub2.setVisibility(View.VISIBLE);
		subscribeStub2.findViewById(R.id.text_context_sub2_6).setVisibility(View.GONE);
		subscribeStub2.findViewById(R.id.text_context_sub2_5).setVisibility(View.VISIBLE);
		((TextView) subscribeStub2.findViewById(R.id.text_context_1)).setText(phoneNumber + " 用户，你还不是超清白金会员");
		// Uses the memLevel stored by checkMvOrder, so this step must follow that call.
		refreshTariffInfo();
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				subscribeStub2.findViewById(R.id.image_confirm).requestFocus();
			}
		}, 500);
	}

	/**
	 * Passes isCancel false, so a successful login plays the selected MV instead of finishing the
	 * activity.
	 */
	private View.OnClickListener returnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_return:
				submitLogin(false);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * image_confirm requests an order code through orderMember; cancel and every return button
	 * wired here close the host activity.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_confirm:
				orderMember();
				break;
			case R.id.image_cancel:
				getHostActivity().finish();
				break;
			case R.id.image_return:
				getHostActivity().finish();
				break;
			default:
				break;
			}
		}
	};

	public void refreshTariffInfo() {
		// Level "3" is queried as "2"; any other level is passed unchanged.
		if (memLevel.equals("3")) {
			memLevel = "2";
		}
		// Fills panel 3's texts along with panel 2's, so the success panel already has its text
		// when it is shown.
		ApiRequests.getTariffDetails(memLevel, getHostActivity(), new ApiRequests.Callback<TariffDetails>() {
			@Override
			public void onSuccess(TariffDetails data) {
				setLoading(false);
				((TextView) subscribeStub2.findViewById(R.id.text_context_2)).setText(data.tariff.CODE_INTRODUCTION);
				((TextView) subscribeStub2.findViewById(R.id.text_context_3)).setText(data.tariff.CODE_TARIFF_STANDARD);
				((TextView) subscribeStub3.findViewById(R.id.text_context_2)).setText(data.tariff.BUSINESS_INTRODUCTION);
				((TextView) subscribeStub3.findViewById(R.id.text_context_sub3_3)).setText(data.tariff.INVALID_TARIFF);
			}

			@Override
			public void onError(String error) {
				setLoading(false);
			}
		});
	}

	private void showOrderSuccessStep() {
		codeSentState = false;
		// The return label depends on selectedMv.miguLive: concert for live content, MV otherwise.
		if (selectedMv.miguLive) {
			((Button) subscribeStub3.findViewById(R.id.image_return)).setText("返回观看演唱会");
		} else {
			((Button) subscribeStub3.findViewById(R.id.image_return)).setText("返回观看MV");
		}
		phoneInput.setHint("请输入手机号");
		phoneInput.setText("");
		subscribeStub1.setVisibility(View.GONE);
		subscribeStub3.setVisibility(View.VISIBLE);
		subscribeStub4.setVisibility(View.GONE);
		subscribeStub5.setVisibility(View.GONE);
		subscribeStub2.setVisibility(View.GONE);
		((TextView) subscribeStub3.findViewById(R.id.text_context_sub3_1)).setText(phoneNumber + " 用户，你已成功开通超清白金会员");
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				subscribeStub3.findViewById(R.id.image_return).requestFocus();
			}
		}, 500);
		// Saved so that the next onCreateView prefills this number.
		LoginManager.getInstance().savePhoneNumber(phoneNumber);
	}

	/**
	 * Shows the failure message in panel 4 and moves focus to its return button, which closes the
	 * activity.
	 */
	private void showOrderFailure(String message) {
		codeSentState = false;
		phoneInput.setHint("请输入手机号");
		phoneInput.setText("");
		subscribeStub1.setVisibility(View.GONE);
		subscribeStub3.setVisibility(View.GONE);
		subscribeStub4.setVisibility(View.VISIBLE);
		subscribeStub5.setVisibility(View.GONE);
		subscribeStub2.setVisibility(View.GONE);
		((TextView) subscribeStub4.findViewById(R.id.text_context_sub4_2)).setText(message);
		((TextView) subscribeStub4.findViewById(R.id.text_context_sub4_1)).setText(phoneNumber + " 用户,你开通失败了");
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				stub4ReturnButton.requestFocus();
			}
		}, 500);
	}

	private void showAlreadyMemberStep() {
		// Setting both flags makes the next enter press run submitLogin(true) rather than the
		// order branch.
		codeSentState = true;
		needsRelogin = true;
		phoneInput.setText("");
		phoneInput.setHint("请输入验证码");
		subscribeStub1.setVisibility(View.GONE);
		subscribeStub3.setVisibility(View.GONE);
		subscribeStub4.setVisibility(View.GONE);
		subscribeStub5.setVisibility(View.VISIBLE);
		subscribeStub2.setVisibility(View.GONE);
		if (selectedMv.miguLive) {
			((TextView) subscribeStub5.findViewById(R.id.text_context_sub5_1)).setText(phoneNumber + " 用户,你已是超清白金会员\n可直接观看演唱会");
		} else {
			((TextView) subscribeStub5.findViewById(R.id.text_context_sub5_1)).setText(phoneNumber + " 用户,你已是超清白金会员\n可直接观看MV");
		}
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				stub5ReturnButton.requestFocus();
			}
		}, 500);
	}

	/**
	 * 校验输入的6位验证码后用手机号登录
	 */
	public void submitLogin(boolean isCancel) {
		// The code must be exactly 6 characters; for example "12345" gives a toast and a shake,
		// translationX 10 under CycleInterpolator(3), which swings three times over 500 ms.
		if (TextUtils.isEmpty(phoneInput.getText()) || phoneInput.getText().toString().length() != 6) {
			Toast.makeText(getHostActivity(), "请输入6位验证码！", Toast.LENGTH_SHORT).show();
			phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
			return;
		}
		// phoneNumber comes from the phone step; if it is empty, no login request is sent.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			loginWithCode(phoneNumber, phoneInput.getText().toString(), isCancel);
		} else {
			Toast.makeText(getHostActivity(), "手机号不正确！", Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnKeyListener keypadKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			// Only ACTION_DOWN is handled; returning true stops the key from reaching default
			// handling.
			boolean consumed = false;
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				int viewId = view.getId();
				switch (keyCode) {
				// Deletes the last character, for example "1380" becomes "138", whichever key has
				// focus.
				case KeyEvent.KEYCODE_DEL: {
					String phoneInputText = phoneInput.getText().toString();
					if (phoneInputText.length() > 0) {
						phoneInput.setText(phoneInputText.substring(0, phoneInputText.length() - 1));
					}
					consumed = true;
				}
					break;
				// Consuming LEFT on the left-column keys (del, 1, 4, 7) and UP on the top row (1,
				// 2, 3) stops focus from moving off the keypad in those directions.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (viewId == R.id.subscribe_softkey_number_del || viewId == R.id.subscribe_softkey_number_1
							|| viewId == R.id.subscribe_softkey_number_4 || viewId == R.id.subscribe_softkey_number_7) {
						consumed = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (viewId == R.id.subscribe_softkey_number_1 || viewId == R.id.subscribe_softkey_number_2 || viewId == R.id.subscribe_softkey_number_3) {
						consumed = true;
					}
					break;
				// Hardware digit keys append their digit no matter which keypad key is focused.
				case KeyEvent.KEYCODE_0: {
					appendDigit("0");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_1: {
					appendDigit("1");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_2: {
					appendDigit("2");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_3: {
					appendDigit("3");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_4: {
					appendDigit("4");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_5: {
					appendDigit("5");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_6: {
					appendDigit("6");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_7: {
					appendDigit("7");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_8: {
					appendDigit("8");
					consumed = true;
				}
					break;
				case KeyEvent.KEYCODE_9: {
					appendDigit("9");
					consumed = true;
				}
					break;
				}
			}
			return consumed;
		}
	};
	private View.OnClickListener keypadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.subscribe_softkey_number_del: {
				String inputText = phoneInput.getText().toString();
				if (inputText.length() > 0) {
					phoneInput.setText(inputText.substring(0, inputText.length() - 1));
				}
				break;
			}
			case R.id.subscribe_softkey_number_enter:
				// showAlreadyMemberStep sets needsRelogin and codeSentState together, so after it
				// the enter key runs submitLogin only and skips this order branch.
				if (needsRelogin) {
					submitLogin(needsRelogin);
					return;
				}
				if (codeSentState) {
					// Code step: after the 6-character check, the order is sent with the phone
					// number and code, and the reply is posted as message 34603010 carrying the
					// entry, or 34603011 on error.
					if (TextUtils.isEmpty(phoneInput.getText()) || phoneInput.getText().toString().length() != 6) {
						Toast.makeText(getHostActivity(), "请输入6位验证码！", Toast.LENGTH_SHORT).show();
						phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
						return;
					}
					setLoading(true);
					ApiRequests.orderMv(new OrderRequest(phoneNumber, phoneInput.getText().toString()), getHostActivity(), new ApiRequests.Callback<BaseEntry>() {
						@Override
						public void onSuccess(BaseEntry data) {
							Message orderComplete = Message.obtain();
							orderComplete.what = 34603010;
							orderComplete.arg1 = 0;
							orderComplete.obj = data;
							sendMessage(orderComplete);
						}

						@Override
						public void onError(String error) {
							Message orderComplete = Message.obtain();
							orderComplete.what = 34603011;
							sendMessage(orderComplete);
							com.orhanobut.logger.Logger.e(error);
						}
					});
				} else {
					// Phone step: the number must pass AppUtils2.isMobileNumber, and only then is
					// it stored and the order status checked.
					if (TextUtils.isEmpty(phoneInput.getText()) || !AppUtils2.isMobileNumber(phoneInput.getText().toString())) {
						Toast.makeText(getHostActivity(), "请输入移动手机号！", Toast.LENGTH_SHORT).show();
						phoneInput.animate().translationX(10).setInterpolator(new CycleInterpolator(3)).setDuration(500).start();
						return;
					}
					phoneNumber = phoneInput.getText().toString();
					checkMvOrder();
					return;
				}
				break;
			default:
				// Any other keypad child is cast to Button and its label appended; no length limit
				// is applied.
				phoneInput.setText(phoneInput.getText().toString() + ((Button) view).getText());
			}
		}
	};
	/**
	 * Membership level from the checkMvOrder reply; refreshTariffInfo reads it.
	 */
	private String memLevel;
	/**
	 * 查询用户是否已订购MV，已订购则获取验证码，否则进入开通确认页
	 */
	public void checkMvOrder() {
		setLoading(true);
		ApiRequests.checkMvOrder(phoneNumber, getHostActivity(), new ApiRequests.Callback<CheckUserMVOrderEntry>() {
			@Override
			public void onSuccess(CheckUserMVOrderEntry entry) {
				memLevel = entry.memLevel;
				// An existing order goes straight to requesting a login code; otherwise the order
				// confirm panel is shown.
				if (entry.hasMVOrder) {
					orderMv();
				} else {
					showOrderConfirmStep();
				}
				setLoading(false);
			}

			@Override
			public void onError(final String err) {
				setLoading(false);
				AppUtils2.showDialog(getHostActivity(), "" + err, false);
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void orderMv() {
		setLoading(true);
		// Success posts 34603012 with arg1 0 and the entry, and error posts the same code with
		// arg1 1 and no object, so handleMessage2 tells them apart by arg1 and obj.
		ApiRequests.getUserCode(phoneNumber, getHostActivity(), new ApiRequests.Callback<BaseEntry>() {
			@Override
			public void onSuccess(BaseEntry baseData) {
				setLoading(false);
				Message msg = Message.obtain();
				msg.what = 34603012;
				msg.arg1 = 0;
				msg.obj = baseData;
				sendMessage(msg);
			}

			@Override
			public void onError(String error) {
				setLoading(false);
				Message msg = Message.obtain();
				msg.what = 34603012;
				msg.arg1 = 1;
				msg.obj = null;
				sendMessage(msg);
			}
		});
	}

	/**
	 * Same code request as orderMv, but posts 34603009, so the reply leads to the order-code step
	 * rather than the login step.
	 */
	public void orderMember() {
		setLoading(true);
		ApiRequests.getUserCode(phoneNumber, getHostActivity(), new ApiRequests.Callback<BaseEntry>() {
			@Override
			public void onSuccess(BaseEntry baseData) {
				setLoading(false);
				Message msg = Message.obtain();
				msg.what = 34603009;
				msg.arg1 = 0;
				msg.obj = baseData;
				sendMessage(msg);
			}

			@Override
			public void onError(String error) {
				setLoading(false);
				Message msg = Message.obtain();
				msg.what = 34603009;
				msg.arg1 = 1;
				msg.obj = null;
				sendMessage(msg);
			}
		});
	}

	@Override
	public boolean handleMessage2(Message msg) {
		switch (msg.what) {
		case 34603009: {
			setLoading(false);
			// The timer starts before the result is checked, so the confirm button counts down
			// even when the request failed.
			mCountDownTimer.start();
			if (msg.arg1 != 0 || msg.obj == null) {
				AppUtils2.showDialog(host, "获取验证码失败，请稍后重试！", true);
				return true;
			}
			BaseEntry result = (BaseEntry) msg.obj;
			// Any oper_code other than "0" is treated as a sent code and opens the code step; "0"
			// shows the server's message instead.
			if (!result.oper_code.equals("0")) {
				showCodeInputStep();
				AppUtils2.showDialog(getHostActivity(), "已下发短信验证码！", false);
			} else {
				AppUtils2.showDialog(host, result.message, true);
			}
			return true;
		}
		case 34603010: {
			setLoading(false);
			if (msg.arg1 != 0 || msg.obj == null) {
				AppUtils2.showDialog(host, "订购失败，请稍后再试！", true);
				phoneInput.setText("");
				MusicAgent.onEvent(getHostActivity(), "event_order", buildOrderEventParams(false));
				showOrderFailure("订购失败，请稍后再试！");
				return true;
			}
			BaseEntry result = (BaseEntry) msg.obj;
			// Here oper_code "0" is the failure case, and its message becomes panel 4's text; any
			// other value counts as a successful order.
			if (result.oper_code.equals("0")) {
				AppUtils2.showDialog(host, result.message, true);
				phoneInput.setText("");
				MusicAgent.onEvent(getHostActivity(), "event_order", buildOrderEventParams(false));
				showOrderFailure(result.message);
			} else {
				showOrderSuccessStep();
				MusicAgent.onEvent(getHostActivity(), "event_order", buildOrderEventParams(true));
				// Marks the application ready after a successful order, alongside the success
				// event.
				MyApplication.getInstance().setReady(true);
			}
			return true;
		}
		// Order request error: the same failure dialog, panel and failed event as a null reply.
		case 34603011: {
			setLoading(false);
			AppUtils2.showDialog(host, "订购失败，请稍后再试！", true);
			phoneInput.setText("");
			showOrderFailure("订购失败，请稍后再试！");
			MusicAgent.onEvent(getHostActivity(), "event_order", buildOrderEventParams(false));
			return true;
		}
		case 34603012: {
			setLoading(false);
			if (msg.arg1 != 0 || msg.obj == null) {
				AppUtils2.showDialog(host, "获取验证码失败，请稍后重试！", true);
				return true;
			}
			BaseEntry result = (BaseEntry) msg.obj;
			// Any oper_code other than "0" opens the already-member panel for code login; "0"
			// shows the server's message.
			if (!result.oper_code.equals("0")) {
				showAlreadyMemberStep();
				AppUtils2.showDialog(getHostActivity(), "已下发短信验证码！", false);
			} else {
				AppUtils2.showDialog(host, result.message, true);
			}
			return true;
		}
		}
		// Message codes not handled here go to the base fragment.
		return super.handleMessage2(msg);
	}

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				host.animateFocusView(view);
			}
		}
	};

	/**
	 * 收集事件参数
	 */
	private HashMap<String, String> buildOrderEventParams(boolean isSuessed) {
		// Parameters for the MusicAgent event_order event; re_code is "1" on success and "0" on
		// failure.
		HashMap<String, String> params = new HashMap<String, String>();
		// 返回码状态 1 -- 成功 0 -- 失败
		params.put("re_code", isSuessed ? "1" : "0");
		// 节目名称
		params.put("product_name", selectedMv.CONTENT_NAME);
		// 节目编号
		params.put("product_id", selectedMv.CONTENT_ID);
		// order_type is the fixed value "205" on every event.
		params.put("order_type", "205");
		// 手机号码
		params.put("user_phone", phoneNumber);
		return params;
	}

	/**
	 * Drives confirmButton's countdown: for example onTick with 59000 ms left shows the label
	 * followed by 59 and keeps the button unclickable, and onFinish restores the plain label and
	 * clickability.
	 */
	class SendCodeTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			confirmButton.setText("重新下发验证码");
			confirmButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			confirmButton.setClickable(false);
			confirmButton.setText("重新下发验证码" + millisUntilFinished / 1000);
		}

	}

	/**
	 * Appends with no length limit; the 6-digit rule is only enforced on submit.
	 */
	private void appendDigit(String str) {
		phoneInput.setText(phoneInput.getText().toString() + str);
	}

	public void loginWithCode(final String phone, final String checkcode, final boolean isCancel) {
		ApiRequests.loginByCheckCode(phone, checkcode, getHostActivity(), new ApiRequests.Callback<LoginEntry>() {
			@Override
			public void onSuccess(LoginEntry loginResponse) {
				// The reply is accepted only if SignUtils.verifySign matches its token and
				// timestamp against the phone; otherwise a toast is shown and nothing is stored.
				if (!SignUtils.verifySign(loginResponse.token, phone, loginResponse.timestamp)) {
					showLoginError("登陆失败");
					return;
				}
				onLoginSuccess(loginResponse.user, isCancel);
			}

			@Override
			public void onError(final String err) {
				showLoginError(err);
			}
		});
	}

	/**
	 * 保存登录用户信息并发送登录广播
	 */
	private void onLoginSuccess(LoginEntry.UserInfo loginInfo, boolean isCancel) {
		if (loginInfo == null) {
			showLoginError("登录失败，请稍后重试！");
			return;
		}
		String userId = loginInfo.userID;
		String identityId = loginInfo.identityID;
		String mobile = loginInfo.phoneNumber;
		String email = loginInfo.email;
		// The display name prefers selfDefine and falls back to nickname when selfDefine is empty.
		String realName = TextUtils.isEmpty(loginInfo.selfDefine) ? loginInfo.nickname : loginInfo.selfDefine;
		LoginManager.getInstance().updateLoginInfo(true, userId, identityId, mobile, realName, email);
		// 发送登录广播
		Intent intent = new Intent();
		intent.setAction("com.migu.user.login");
		intent.putExtra("identityid", identityId);
		intent.putExtra("phone", mobile);
		intent.putExtra("datetime", System.currentTimeMillis());
		// Sent with a receiver permission, so only receivers holding
		// com.migu.permission.USER_LOGIN get it.
		getHostActivity().sendBroadcast(intent, "com.migu.permission.USER_LOGIN");

		// isCancel is true on the enter-key path, which just closes; the stub5 return path passes
		// false and plays the MV.
		if (isCancel) {
			getHostActivity().finish();
		} else {
			playMvInMovieActivity(selectedMv);
		}
	}

	private void showLoginError(final String err) {
		// An empty error string falls back to a generic login failure message.
		if (TextUtils.isEmpty(err)) {
			Toast.makeText(getHostActivity(), "登录失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getHostActivity(), err, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 转到播放视频页面播放视频
	 */
	private void playMvInMovieActivity(MVAlbumEntry.MV selectedMV) {
		Intent intent = new Intent(getHostActivity(), MovieActivity.class);
		intent.putExtra("mSelectedThemeName", albumName);
		intent.putExtra("mSelectedAlbumName", albumName);
		// The MV goes over as a one-item list through MyApplication.putTransfer under
		// "extra_mv_list" rather than as an intent extra, and albumName fills both the theme and
		// album extras.
		final ArrayList<MVAlbumEntry.MV> list = new ArrayList<MVAlbumEntry.MV>();
		list.add(selectedMV);
		String key = "extra_mv_list";
		MyApplication.putTransfer(key, list);
		getHostActivity().startActivity(intent);
		getHostActivity().finish();
	}
}
