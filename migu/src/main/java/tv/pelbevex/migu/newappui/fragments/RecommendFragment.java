/*
 * Shows six recommended image tiles filled from boxInfo, and fetches notices that scroll in a bar
 * which hides itself after a delay. onCreateView inflates the layout once and then runs
 * onInitView, onResumeData and onPageShow in that order. Views are looked up first, then tagged,
 * loaded and registered for focus, and only then given listeners. Key and focus handling work
 * through mainActivity2 (its pageSettled flag and tab focus) and the shared highlight frame
 * returned by getContentView. The notice request sends focus back to the first tab whether it
 * succeeds or fails.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.ReflectionBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MesssageEntity;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.newappui.views.RollTextView;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;

/**
 * 推荐页面
 */
public class RecommendFragment extends FocusPanelFragment {

    private View rootView;
    /**
     * 分割线
     */
    private View dividerView;
    /**
     * 公告滚动
     */
    private LinearLayout noticeLayout;
    private RollTextView commentView;
    private ReflectionBox imageOne, imageFour, imageFive, imageSix;
    private SimpleDraweeView imageTwo, imageThree;


    /**
     * How long the notice bar stays visible: 15000 ms, that is 15 seconds after showNotices runs.
     */
    private final long delayMillis = 15000;

    /**
     * 创建实例
     */
    public static RecommendFragment newInstance(MainPanelLayoutEntry.BoxInfo boxInfo) {

        RecommendFragment f = new RecommendFragment();
        // A null argument leaves boxInfo at its inherited value, and onResumeData then skips all
        // tile binding.
        if (boxInfo != null) {
            f.boxInfo = boxInfo;
        }
        return f;
    }


    @Override
    public void loadData(Bundle arguments) {
        super.loadData(arguments);
        ApiRequests.getMessage(getActivity(), new ApiRequests.Callback<MesssageEntity>() {
            @Override
            public void onSuccess(MesssageEntity result) {
                // focusFirstTab runs before the isAdded check, so tab focus is restored even when
                // the fragment is no longer attached.
                mainActivity2.focusFirstTab();
                // The response can arrive after the fragment is detached, and showNotices
                // dereferences result, so both conditions must hold.
                if (isAdded() && result != null) {
                    showNotices(result);
                }
            }

            @Override
            public void onError(String error) {
                mainActivity2.focusFirstTab();
                // Failure shows a dialog but leaves the notice bar and divider in their layout
                // state.
                AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same tree and the three
        // setup calls run only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_main_recommend_fragment, container, false);
            statsEnabled = true;
            onInitView();
            onResumeData();
            onPageShow();

        }
        return rootView;
    }

    // 初始化view
    @Override
    public void onInitView() {
        super.onInitView();
        // These lookups must come before onResumeData and onPageShow, which dereference every one
        // of these fields.
        dividerView = rootView.findViewById(R.id.view_line);
        imageOne = (ReflectionBox) rootView.findViewById(R.id.recommend_image_one);
        imageTwo = (SimpleDraweeView) rootView.findViewById(R.id.recommend_image_two);
        imageThree = (SimpleDraweeView) rootView.findViewById(R.id.recommend_image_three);
        imageFour = (ReflectionBox) rootView.findViewById(R.id.recommend_image_four);
        imageFive = (ReflectionBox) rootView.findViewById(R.id.recommend_image_five);
        imageSix = (ReflectionBox) rootView.findViewById(R.id.recommend_image_six);
        noticeLayout = (LinearLayout) rootView.findViewById(R.id.notices);
        commentView = (RollTextView) rootView.findViewById(R.id.comment);
    }

    @Override
    public void onResumeData() {
        super.onResumeData();
        // boxInfo.list must hold at least six entries, because indices 0 to 5 are read
        // unconditionally and a shorter list throws IndexOutOfBoundsException.
        if (boxInfo != null) {
            MainPanelLayoutEntry.listInfo info1 = boxInfo.list.get(0);
            MainPanelLayoutEntry.listInfo info2 = boxInfo.list.get(1);
            MainPanelLayoutEntry.listInfo info3 = boxInfo.list.get(2);
            MainPanelLayoutEntry.listInfo info4 = boxInfo.list.get(3);
            MainPanelLayoutEntry.listInfo info5 = boxInfo.list.get(4);
            MainPanelLayoutEntry.listInfo info6 = boxInfo.list.get(5);
            //主页数据
            imageOne.setTag(info1);
            imageTwo.setTag(info2);
            imageThree.setTag(info3);
            imageFour.setTag(info4);
            imageFive.setTag(info5);
            imageSix.setTag(info6);

            // The ReflectionBox tiles are loaded with an explicit pixel height: imageOne uses
            // re_722, tiles four to six use recommend_image_two_h, and tiles two and three are
            // loaded from a URI only.
            int twoHeight = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.recommend_image_two_h);
            int threeHeight = ((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.re_722);
            imageOne.loadImage(boxInfo.list.get(0).IMG_URL, threeHeight);
            imageTwo.setImageURI(Uri.parse(boxInfo.list.get(1).IMG_URL));
            imageThree.setImageURI(Uri.parse(boxInfo.list.get(2).IMG_URL));
            imageFour.loadImage(boxInfo.list.get(3).IMG_URL, twoHeight);
            imageFive.loadImage(boxInfo.list.get(4).IMG_URL, twoHeight);
            imageSix.loadImage(boxInfo.list.get(5).IMG_URL, twoHeight);


        }
        // This runs whether or not boxInfo was present, so the base class gets its focus views
        // even on an unbound page.
        setFocusViews(imageOne, imageOne, imageThree,
                imageSix);
    }

    // view显示时要加载的数据
    @Override
    public void onPageShow() {
        super.onPageShow();
        // The two top-row tiles get focusTopListener and the other four get focusBottomListener;
        // for keys, imageOne uses keyListener, imageTwo uses the fragment itself, three and six
        // use panelKeyListener, and four and five keep default handling.
        imageTwo.setOnFocusChangeListener(focusTopListener);
        imageThree.setOnFocusChangeListener(focusTopListener);
        imageOne.setOnFocusChangeListener(focusBottomListener);
        imageFour.setOnFocusChangeListener(focusBottomListener);
        imageFive.setOnFocusChangeListener(focusBottomListener);
        imageSix.setOnFocusChangeListener(focusBottomListener);
        imageOne.setOnKeyListener(keyListener);
        imageTwo.setOnKeyListener(this);
        imageThree.setOnKeyListener(panelKeyListener);
        imageSix.setOnKeyListener(panelKeyListener);

        imageOne.setOnClickListener(panelItemClickListener);
        imageTwo.setOnClickListener(panelItemClickListener);
        imageThree.setOnClickListener(panelItemClickListener);
        imageFour.setOnClickListener(panelItemClickListener);
        imageFive.setOnClickListener(panelItemClickListener);
        imageSix.setOnClickListener(panelItemClickListener);
    }

    //获取向右、向上事件
    public View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            //按下向右键且焦点在第一张图时，焦点移到第二张图
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        //当前view焦点为第一张图时
                        if (view.getId() == imageOne.getId()) {
                            // Example: Right on imageOne while pageSettled is false moves focus to
                            // imageTwo and consumes the key; once pageSettled is true the key is
                            // consumed with no focus change.
                            if (!mainActivity2.pageSettled) {
                                imageTwo.requestFocus();
                                return true;
                            } else {
                                return mainActivity2.pageSettled;
                            }
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The key is consumed once focus moves to the tab.
                        mainActivity2.focusSelectedTab();
                        return true;

                }
            }
            // Any key not handled above is consumed only while pageSettled is true.
            return mainActivity2.pageSettled;
        }
    };


    // 展示公告信息
    public void showNotices(MesssageEntity messsageEntity) {
        // messsageEntity itself must be non-null, since only its messages list is checked here; a
        // null or empty list leaves the bar hidden.
        if (rootView == null || messsageEntity.messages == null
                || messsageEntity.messages.size() == 0)
            return;
        dividerView.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        // Each CONTENT is followed by eight spaces to separate entries in the rolling text; for
        // example, messages "A" and "B" give "A        B        ".
        String message = "";
        for (int i = 0; i < messsageEntity.messages.size(); i++) {
            message += messsageEntity.messages.get(i).CONTENT + "        ";
        }
        commentView.setText(message);
        // The runnable is posted to commentView, so it runs on the UI thread after delayMillis;
        // each call to showNotices posts its own hide.
        commentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                // 公告栏隐藏后，若焦点在本页面则调整焦点框位置
                if (rootView.findFocus() != null) {
                    FocusUtils focusUtils = mainActivity2.getContentView();
                    // The cast requires dividerView's parent to be a RelativeLayout, otherwise it
                    // throws ClassCastException.
                    RelativeLayout.LayoutParams attr = (RelativeLayout.LayoutParams) dividerView
                            .getLayoutParams();
                    int height = dividerView.getHeight() + attr.bottomMargin;
                    focusUtils.highlightAtPoint(0, height + attr.topMargin);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showPanel() {
        // Makes the shared content view visible before requesting focus, so the first focus lands
        // on the top-left small tile.
        mainActivity2.getContentView().setVisibility(View.VISIBLE);
        imageTwo.requestFocus();
    }

    /**
     * 方向接口实现类，监听向左、向右、向上、向下的焦点方向转换
     *
     * @param left
     * @param up
     */
    @Override
    public void moveFocus(boolean left, boolean up) {
        // left+up focuses topView and aligns the frame to imageOne. left+down does nothing.
        // right+up uses highlightViewOffsetX for bottomView, and right+down goes to rightView. A null target is
        // ignored.
        if (left) {
            if (up) {
                if (topView != null) {
                    topView.requestFocus();
                    // The frame is aligned using imageOne's left edge and bounds, not those of
                    // topView.
                    mainActivity2.getContentView().highlightViewAtX(
                            imageOne.getLeft(),
                            imageOne);
                }
            }
        } else {
            if (up) {
                if (bottomView != null) {
                    bottomView.requestFocus();
                    mainActivity2.getContentView().highlightViewOffsetX(
                            bottomView.getLeft(),
                            bottomView);
                }

            } else {
                if (rightView != null) {
                    rightView.requestFocus();
                    mainActivity2.getContentView().highlightViewAtX(
                            rightView.getLeft(), rightView);
                }

            }
        }

    }
}
