/*
 * Shows the logged-in user's profile page on a TV: a left-hand menu of four focusable entries
 * (works, following, fans, log out) beside a shared container that holds one of three lazily
 * created fragments. onCreate fills the header from the user info cached in PlayQueueManager, then
 * a network request refreshes it and writes the fresh copy back to that manager. When a menu entry
 * gains focus, its state is recorded in focusState, a hide/show transaction swaps the visible
 * fragment, and the entry backgrounds are repainted. The key handlers read the same focusState to
 * move D-pad focus between the menu and the fragment content, and clicks inject a Right key press
 * to reach the same path.
 */
package com.iflytek.aichang.tv.app;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.app.fragment.MyCoverFragment;
import com.iflytek.aichang.tv.app.fragment.MyFriendsFragment;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.GetUserInfoRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.CircularImage;
import com.iflytek.aichang.tv.widget.ConfirmDialog;
import com.iflytek.aichang.tv.widget.DialogCallback;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.aichang.util.ThirdPartyLog.PageName;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.DateUtils;
import com.iflytek.utils.string.StringUtils2;

/**
 * 我的主页
 */
@PageName("page_mine")
public class MyPagerActivity extends BaseActivity implements View.OnClickListener {

	private TextView coverText, attentionText, fansText, exitLoginText, coverCountText, attentionCountText, fansCountText;
	/**
	 * Each menu entry has a plain layout whose background marks the selection and a separate focus
	 * layout that takes D-pad focus and clicks.
	 */
	private RelativeLayout coverLayout, coverFocusLayout, attentionLayout, attentionFocusLayout, fansLayout, fansFocusLayout,
			exitLoginLayout, exitLoginFocusLayout;
	private View fragmentContainer;
	MyCoverFragment coverFragment;// 我的作品
	MyFriendsFragment attentionFragment;// 我的关注
	MyFriendsFragment fansFragment;// 我的粉丝
	/**
	 * Null until the first menu entry gains focus; while it is null, updateFocusBackground returns
	 * early and the key handlers move no focus.
	 */
	LIST_FOCUS focusState;// 当前焦点所在项

	AccessUserInfo userInfo;// 当前用户信息
	private CircularImage photoView;// 用户头像
	private TextView nameText;
	TextView ageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mypager_activity_layout);
		// The cached info is shown at once so the header is filled before the request in
		// loadUserInfo returns; its ucid is read below, so it must not be null here.
		userInfo = PlayQueueManager.getInstance().getUserInfo();
		initViews();
		loadUserInfo(userInfo.ucid);
	}

	public void loadUserInfo(String ucid) {
		// The error listener is empty, so if this request fails the cached info simply stays on
		// screen.
		new GetUserInfoRequest(ucid, "", new Response.Listener<ResponseEntity<GetUserInfoResult>>() {
			@Override
			public void onResponse(ResponseEntity<GetUserInfoResult> response) {
				// A response is used only when it succeeded and carries a user with a non-empty
				// ucid; otherwise nothing on screen changes.
				if (response.isSuccess() && response.Result != null && response.Result.userInfo != null
						&& StringUtils2.isNotEmpty(response.Result.userInfo.getUcid())) {
					userInfo = response.Result.userInfo;
					// Later calls to getUserInfo on the manager return this refreshed record.
					PlayQueueManager.getInstance().setUserInfo(response.Result.userInfo);
					if (StringUtils2.isNotBlank(userInfo.birthday) && response.ServerDate != null) {
						// Age is computed against the server's date rather than the device clock,
						// and the birthday is parsed with the pattern yyyyMMddHHmmss, e.g.
						// 19900115000000. If calculateAge returns 30, the text becomes "30岁"
						// followed by three spaces and the formatted date.
						String birthdayText = DateUtils.calculateAge(
								DateUtils.parseDate(userInfo.birthday, "yyyyMMddHHmmss"), response.ServerDate) + "岁"
								+ "   " + DateUtils.formatDate(DateUtils.parseDate(userInfo.birthday, "yyyyMMddHHmmss"));
						// showUserInfo never touches ageText, so the age line is set only from a
						// fresh response.
						ageText.setText(birthdayText);
					}
					showUserInfo();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}).postRequest();

	}

	/**
	 * One value per menu focus layout; MYCOVER, MYATTENTION and MYFANS each own a fragment, and
	 * EXITLOGIN owns none.
	 */
	enum LIST_FOCUS {
		MYCOVER, MYATTENTION, MYFANS, EXITLOGIN
	}

	// 布局焦点和点击监听事件
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only focus gains act; losing focus leaves the state and the backgrounds as they are.
			if (hasFocus) {
				// 按钮获得焦点事件
				int id = v.getId();
				if (id == IdRes.my_cover_focus_layout) {
					// The state check keeps a repeated focus on the same entry from running
					// another fragment transaction.
					if (focusState != LIST_FOCUS.MYCOVER) {
						focusState = LIST_FOCUS.MYCOVER;
						uploadCovers();
					}
				} else if (id == IdRes.my_attention_focus_layout) {
					if (focusState != LIST_FOCUS.MYATTENTION) {
						focusState = LIST_FOCUS.MYATTENTION;
						initBackgroundTasks();
					}
				} else if (id == IdRes.my_fans_focus_layout) {
					if (focusState != LIST_FOCUS.MYFANS) {
						focusState = LIST_FOCUS.MYFANS;
						showFansFragment();
					}
				} else if (id == IdRes.my_pager_exit_login_focus) {
					// Focusing log out swaps no fragment, so the last shown fragment stays
					// visible, and updateFocusBackground leaves the previous highlight in place
					// for this state.
					focusState = LIST_FOCUS.EXITLOGIN;
				}
				// 贴背景底标
				updateFocusBackground();
			}
		}
	};

	// 初始化视图
	private void initViews() {
		// Each menu label gets a 32dp square left icon from setIconDrawable.
		coverText = (TextView) findViewById(IdRes.my_pager_cover);
		setIconDrawable(DrawableRes.ico_zuopin, coverText);
		attentionText = (TextView) findViewById(IdRes.my_pager_attention);
		setIconDrawable(DrawableRes.ico_guanzhu, attentionText);
		fansText = (TextView) findViewById(IdRes.my_pager_fans);
		setIconDrawable(DrawableRes.ico_fensi, fansText);
		exitLoginText = (TextView) findViewById(IdRes.exit_login_text);
		setIconDrawable(DrawableRes.ico_tuichu, exitLoginText);
		// 数量
		coverCountText = (TextView) findViewById(IdRes.my_pager_cover_count);
		coverLayout = (RelativeLayout) findViewById(IdRes.my_cover_layout);
		coverFocusLayout = (RelativeLayout) findViewById(IdRes.my_cover_focus_layout);
		attentionCountText = (TextView) findViewById(IdRes.my_pager_attention_count);
		attentionLayout = (RelativeLayout) findViewById(IdRes.my_attention_layout);
		attentionFocusLayout = (RelativeLayout) findViewById(IdRes.my_attention_focus_layout);
		fansCountText = (TextView) findViewById(IdRes.my_pager_fans_count);
		fansLayout = (RelativeLayout) findViewById(IdRes.my_fans_layout);
		fansFocusLayout = (RelativeLayout) findViewById(IdRes.my_fans_focus_layout);
		exitLoginLayout = (RelativeLayout) findViewById(IdRes.my_pager_exit_login);
		exitLoginFocusLayout = (RelativeLayout) findViewById(IdRes.my_pager_exit_login_focus);
		fragmentContainer = findViewById(IdRes.my_pager_fragment);
		nameText = (TextView) findViewById(IdRes.my_pager_name);
		ageText = (TextView) findViewById(IdRes.my_pager_age);
		// 用户头像
		photoView = (CircularImage) findViewById(IdRes.my_pager_photo);
		// The default avatar stays until showUserInfo loads a remote head icon.
		photoView.setImageResource(DrawableRes.avator);
		// 监听事件
		exitLoginFocusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MyPagerActivity.this.isFinishing()) {
					// The confirm and cancel buttons are handled by the DialogCallback built in
					// initServices.
					new ConfirmDialog(MyPagerActivity.this).showDialog("", "是否确认退出登录？",
							LayoutRes.dialog_alert_exit_layout, initServices(), true);
				}
			}
		});
		// 初始化用户信息
		showUserInfo();
		// 焦点事件
		coverFocusLayout.setOnFocusChangeListener(focusChangeListener);
		// Clicks on the three content entries go to onClick below; log out already has its own
		// click listener, so it only gets the focus listener.
		coverFocusLayout.setOnClickListener(this);
		attentionFocusLayout.setOnFocusChangeListener(focusChangeListener);
		attentionFocusLayout.setOnClickListener(this);
		fansFocusLayout.setOnFocusChangeListener(focusChangeListener);
		fansFocusLayout.setOnClickListener(this);
		exitLoginFocusLayout.setOnFocusChangeListener(focusChangeListener);
	}

	/**
	 * 设置图标
	 */
	private void setIconDrawable(int idRes, TextView textView) {
		// Bounds must be set explicitly, because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws the drawable at its current bounds.
		Drawable drawable = getResources().getDrawable(idRes);
		drawable.setBounds(0, 0, (int) getResources().getDimension(DimenRes.dp_32),
				(int) getResources().getDimension(DimenRes.dp_32));
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Runs once from initViews with cached data and again after each accepted refresh, filling the
	 * counts, nickname, gender badge and avatar from userInfo.
	 */
	void showUserInfo() {
		// 用户个人信息
		attentionCountText.setText(userInfo.followusernum);
		fansCountText.setText(userInfo.fansnum);
		coverCountText.setText(userInfo.covercount);
		// 用户名称
		nameText.setText(userInfo.getShowNickName());
		// Gender "1" puts the man badge right of the name and "2" the woman badge; any other value
		// leaves the name's right drawable unchanged.
		if (StringUtils2.isEqual("1", userInfo.gender)) {
			Drawable drawable = getResources().getDrawable(DrawableRes.man);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nameText.setCompoundDrawables(null, null, drawable, null);
			nameText.setCompoundDrawablePadding(8);
		} else if (StringUtils2.isEqual("2", userInfo.gender)) {
			Drawable drawable = getResources().getDrawable(DrawableRes.woman);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nameText.setCompoundDrawables(null, null, drawable, null);
			nameText.setCompoundDrawablePadding(8);
		}
		// 用户头像
		if (StringUtils2.isNotEmpty(userInfo.getHeadIcon())) {
			// Spaces in the icon path are encoded before the full URL is built, e.g. "a b.jpg"
			// becomes "a%20b.jpg"; an empty icon keeps the default avatar.
			com.iflytek.aichang.tv.helper.ImageLoader.getInstance().loadImage(
					ImageUrls.getFullUrl(userInfo.getHeadIcon().replace(" ", "%20")), photoView, null, 0, null);
		}
	}

	// 退出登录确认对话框的按钮事件
	final DialogCallback initServices() {
		// Confirm always dismisses the dialog but logs out and closes the page only when a user is
		// logged in; cancel only dismisses.
		return new DialogCallback() {
			@Override
			public void onConfirm(Dialog mDialog) {
				mDialog.dismiss();
				if (PlayQueueManager.getInstance().isLoggedIn()) {
					PlayQueueManager.getInstance().logout();
					finish();
				}
			}

			@Override
			public void onCancel(Dialog mDialog) {
				mDialog.dismiss();
			}
		};
	}

	/**
	 * Re-binds each null fragment field to a fragment the manager already holds under its tag,
	 * such as one restored by the fragment manager after the activity is recreated. Without this,
	 * the show methods would add a second fragment under the same tag.
	 */
	private void releaseServices() {
		if (coverFragment == null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_cover_fragment");
			if (fragment instanceof MyCoverFragment) {
				coverFragment = (MyCoverFragment) fragment;
			}
		}
		if (attentionFragment == null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_attention_fragment");
			if (fragment instanceof MyFriendsFragment) {
				attentionFragment = (MyFriendsFragment) fragment;
			}
		}
		if (fansFragment == null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_fans_fragment");
			if (fragment instanceof MyFriendsFragment) {
				fansFragment = (MyFriendsFragment) fragment;
			}
		}
	}

	// 显示我的作品
	final void uploadCovers() {
		// All three show methods keep the same order: re-bind from tags, add their own fragment
		// once if it is missing, hide the other two, show their own, then commit.
		// commitAllowingStateLoss lets the switch go through even after state was saved, and the
		// switch can then be lost on restore.
		if (!isFinishing()) {
			releaseServices();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (coverFragment == null) {
				coverFragment = new MyCoverFragment();
				fragmentTransaction.add(IdRes.my_pager_fragment, coverFragment, "my_cover_fragment");
			}
			if (attentionFragment != null) {
				fragmentTransaction.hide(attentionFragment);
			}
			if (fansFragment != null) {
				fragmentTransaction.hide(fansFragment);
			}
			fragmentTransaction.show(coverFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	// 显示我的关注
	final void initBackgroundTasks() {
		if (!isFinishing()) {
			releaseServices();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (attentionFragment == null) {
				attentionFragment = new MyFriendsFragment();
				Bundle bundle = new Bundle();
				// The following and fans fragments share a class and differ only in this type
				// argument, "1" here and "2" in showFansFragment.
				bundle.putString("type", "1");
				attentionFragment.setArguments(bundle);
				fragmentTransaction.add(IdRes.my_pager_fragment, attentionFragment, "my_attention_fragment");
			}
			if (coverFragment != null) {
				fragmentTransaction.hide(coverFragment);
			}
			if (fansFragment != null) {
				fragmentTransaction.hide(fansFragment);
			}
			fragmentTransaction.show(attentionFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	// 显示我的粉丝
	final void showFansFragment() {
		if (!isFinishing()) {
			releaseServices();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (fansFragment == null) {
				fansFragment = new MyFriendsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				fansFragment.setArguments(bundle);
				fragmentTransaction.add(IdRes.my_pager_fragment, fansFragment, "my_fans_fragment");
			}
			if (coverFragment != null) {
				fragmentTransaction.hide(coverFragment);
			}
			if (attentionFragment != null) {
				fragmentTransaction.hide(attentionFragment);
			}
			fragmentTransaction.show(fansFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	// 贴底标
	final void updateFocusBackground() {
		if (focusState == null)
			return;
		switch (focusState) {
			// Log out repaints nothing, so the last content entry keeps its selected background.
			case EXITLOGIN:
				break;
			case MYCOVER:
				// One content entry gets the selected background; the other two and log out get
				// the plain one.
				coverLayout.setBackgroundResource(DrawableRes.mypage_select_btn);
				attentionLayout.setBackgroundResource(DrawableRes.mypage_btn);
				fansLayout.setBackgroundResource(DrawableRes.mypage_btn);
				exitLoginLayout.setBackgroundResource(DrawableRes.mypage_btn);
				break;
			case MYATTENTION:
				coverLayout.setBackgroundResource(DrawableRes.mypage_btn);
				attentionLayout.setBackgroundResource(DrawableRes.mypage_select_btn);
				fansLayout.setBackgroundResource(DrawableRes.mypage_btn);
				exitLoginLayout.setBackgroundResource(DrawableRes.mypage_btn);
				break;
			case MYFANS:
				coverLayout.setBackgroundResource(DrawableRes.mypage_btn);
				attentionLayout.setBackgroundResource(DrawableRes.mypage_btn);
				fansLayout.setBackgroundResource(DrawableRes.mypage_select_btn);
				exitLoginLayout.setBackgroundResource(DrawableRes.mypage_btn);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back leaves the page only when a menu focus layout (a RelativeLayout) has focus.
				// Otherwise focus is inside a fragment, and Back is consumed after focus moves to
				// the menu entry matching focusState, with log out mapped to the fans entry.
				if (!(getCurrentFocus() instanceof RelativeLayout)) {// 焦点具体哪个位置处理返回键
					if (focusState != null) {
						switch (focusState) {
							case MYCOVER:
								coverFocusLayout.requestFocus();
								break;
							case MYATTENTION:
								attentionFocusLayout.requestFocus();
								break;
							case MYFANS:
								fansFocusLayout.requestFocus();
								break;
							case EXITLOGIN:
								fansFocusLayout.requestFocus();
								break;
						}
					}
					return true;
				}
				break;
			// Right moves focus into the current fragment's list or grid when it has content, with
			// log out targeting the fans fragment. The key is consumed whenever it reaches this
			// case, so default focus search never runs for it.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (focusState != null) {
					switch (focusState) {
						case MYCOVER:
							if (!coverFragment.isEmpty()) {
								coverFragment.focusList();
							}
							break;
						case MYATTENTION:
							if (!attentionFragment.isEmpty()) {
								attentionFragment.focusGrid();
							}
							break;
						case MYFANS:
							if (!fansFragment.isEmpty()) {
								fansFragment.focusGrid();
							}
							break;
						case EXITLOGIN:
							if (!fansFragment.isEmpty()) {
								fansFragment.focusGrid();
							}
							break;
						default:
							return super.onKeyDown(keyCode, event);
					}
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Injects the key press from a new thread, because sendKeyDownUpSync waits for the event to be
	 * handled and must not be called on the main thread; failures are only logged.
	 */
	private void sendKeyAsync(final int keyCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					new Instrumentation().sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					AppLogger.getInstance().logError("Exception when sendPointerSync" + e.toString());
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// A click on a content entry becomes a Right key press, so it follows the same onKeyDown
		// path into the fragment; nothing happens while that fragment is empty.
		int id = v.getId();
		if (id == IdRes.my_cover_focus_layout) {
			if (!coverFragment.isEmpty()) {
				sendKeyAsync(KeyEvent.KEYCODE_DPAD_RIGHT);
			}
		} else if (id == IdRes.my_attention_focus_layout) {
			if (attentionFragment != null && !attentionFragment.isEmpty()) {
				sendKeyAsync(KeyEvent.KEYCODE_DPAD_RIGHT);
			}
		} else if (id == IdRes.my_fans_focus_layout && fansFragment != null && !fansFragment.isEmpty()) {
			sendKeyAsync(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
	}
}
