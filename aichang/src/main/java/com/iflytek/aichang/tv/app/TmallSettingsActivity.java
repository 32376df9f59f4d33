/*
 * Lets the user pick an output type, AV (stored as 3) or HDMI (stored as 2), through two buttons.
 * The choice is saved in AppConfig, reported through ThirdPartyLog and applied with
 * KaraokeControllerManager.setSink(). The page then closes with RESULT_OK. onResume moves focus to
 * the button that matches the stored type, and onResume and onPause switch the page-active flag in
 * AppDataManager on and off.
 */
package com.iflytek.aichang.tv.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.aichang.util.ThirdPartyLog.PageName;
import com.iflytek.challenge.tmall.KaraokeControllerManager;

@PageName("page_tmall_settings")
public class TmallSettingsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.tmall_settings_activity);
        findViewById(IdRes.tmall_button_av).setOnClickListener(this);
        findViewById(IdRes.tmall_button_hdmi).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(IdRes.title);
        TextView mPrompt = (TextView) findViewById(IdRes.normal_prompt);
        RelativeLayout mPrompt2 = (RelativeLayout) findViewById(IdRes.home_first_prompt);
        // A non-empty "title" extra replaces the title text and shows the home_first_prompt layout
        // instead of normal_prompt; when the extra is missing or empty, the layout's own title
        // stays and only normal_prompt is shown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            mTitle.setText(getIntent().getStringExtra("title"));
            mPrompt2.setVisibility(View.VISIBLE);
            mPrompt.setVisibility(View.GONE);
        }else {
            mPrompt2.setVisibility(View.GONE);
            mPrompt.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        AppDataManager.getInstance().setPageActive(true);
        super.onResume();
        int checkId;
        // Stored type 3 selects AV and 2 selects HDMI; any other value, such as 0, falls back to
        // AV, so one of the two buttons always gets focus.
        switch (AppConfig.getInstance().getOutputType()){
            case 3:
                checkId = IdRes.tmall_button_av;
                break;
            case 2:
                checkId = IdRes.tmall_button_hdmi;
                break;
            default:
                checkId = IdRes.tmall_button_av;
                break;
        }
        View target = findViewById(checkId);
        // Focus is requested from a layout-change callback so it happens once the button has been
        // laid out; the listener removes itself on its first call, so later layout passes don't
        // pull focus back.
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View view,
                                       int i, int i1, int i2, int i3,
                                       int i4, int i5, int i6, int i7) {
                view.requestFocus();
                view.setFocusableInTouchMode(true);// 设置成可以获取焦点状态的View
                view.requestFocusFromTouch();
                view.removeOnLayoutChangeListener(this);
                view.setSelected(true);
            }
        });
    }

    @Override
    protected void onPause() {
        AppDataManager.getInstance().setPageActive(false);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int type;
        int id = v.getId();
        // Any clicked view other than the AV button counts as HDMI (type 2); only the two buttons
        // register this listener.
        if (id == IdRes.tmall_button_av) {
            type = 3;
        } else {
            type = 2;
        }
        // The finally block closes the page with RESULT_OK even if saving, reporting or setSink
        // throws; the exception still propagates after finish().
        try {
            AppConfig.getInstance().setOutputType(type);
            ThirdPartyLog.getInstance().reportOutputSetting(type);
            KaraokeControllerManager.getInstance().setSink();
        }finally {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the same RESULT_OK as a selection, so the caller can't tell the two apart
        // by result code alone.
        setResult(RESULT_OK);
        this.finish();
    }
}
