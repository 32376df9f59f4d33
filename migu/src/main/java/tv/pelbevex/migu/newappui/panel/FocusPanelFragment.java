/*
 * Base for panels that keep four edge views and route D-pad keys to MainActivity. setFocusViews
 * stores the views; moveFocus focuses one of them and has the activity's content view highlight
 * it. panelKeyListener sets MainActivity's forceReload and forceRefresh on LEFT or RIGHT according
 * to which edge view holds focus, and UP from the top or bottom view returns focus to the selected
 * tab. Apart from those cases both key listeners return MainActivity.pageSettled, so keys are
 * consumed while it is true.
 */
package tv.pelbevex.migu.newappui.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;

public class FocusPanelFragment extends PanelFragment implements View.OnKeyListener {

    /**
     * Set in onAttach together with the inherited mainActivity, before super.onAttach runs.
     */
    public MainActivity mainActivity2;

    public View topView;
    public View leftView;
    public View bottomView;
    public View rightView;
    public MainPanelLayoutEntry.BoxInfo boxInfo;

    /**
     * Any message hides the soft keyboard for the activity's currently focused view, so it needs
     * an attached activity with a focused view.
     */
    public Handler hideKeyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * Any of the four may be null; moveFocus and panelKeyListener skip null views.
     */
    public void setFocusViews(View top, View left, View bottom, View right) {
        this.topView = top;
        this.leftView = left;
        this.bottomView = bottom;
        this.rightView = right;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        mainActivity = mainActivity2 = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public boolean onKey(final View v, int keyCode, KeyEvent event) {
        // A DPAD_UP press always goes to the selected tab and is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    mainActivity2.focusSelectedTab();
                    return true;
            }
        }

        // Every other key, including the release of DPAD_UP, is consumed only while pageSettled is
        // true.
        return ((MainActivity) getActivity()).pageSettled;
    }

    // Moves focus to one of the four edge views and lets the content view follow it.
    public void moveFocus(boolean horizontal, boolean back4) {
        // horizontal with back4 picks top, horizontal alone picks left, back4 alone picks bottom
        // and neither picks right; top and bottom use highlightViewOffsetX, left and right use
        // highlightViewAtX, each passing the view's left coordinate.
        if (horizontal) {
            if (back4) {
                if (topView != null) {
                    topView.requestFocus();
                    mainActivity2.getContentView().highlightViewOffsetX(topView.getLeft(), topView);
                }
            } else {
                if (leftView != null) {
                    leftView.requestFocus();
                    mainActivity2.getContentView().highlightViewAtX(leftView.getLeft(), leftView);
                }
            }
        } else {
            if (!horizontal) {
                if (back4) {
                    if (bottomView != null) {
                        bottomView.requestFocus();
                        mainActivity2.getContentView().highlightViewOffsetX(bottomView.getLeft(), bottomView);
                    }
                } else {
                    if (rightView != null) {
                        rightView.requestFocus();
                        mainActivity2.getContentView().highlightViewAtX(rightView.getLeft(), rightView);
                    }
                }
            }
        }
    }

    // Records on the activity which edge view the focus leaves the panel from.
    public View.OnKeyListener panelKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // LEFT from top sets reload false and refresh true, LEFT from left sets both false,
            // RIGHT from bottom sets both true, RIGHT from right sets reload true and refresh
            // false; views are matched by id, not by identity.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (topView != null && v.getId() == topView.getId()) {
                            mainActivity2.forceReload = false;
                            mainActivity2.forceRefresh = true;
                        } else if (leftView != null && v.getId() == leftView.getId()) {
                            mainActivity2.forceReload = false;
                            mainActivity2.forceRefresh = false;
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (bottomView != null && v.getId() == bottomView.getId()) {
                            mainActivity2.forceReload = true;
                            mainActivity2.forceRefresh = true;
                        } else if (rightView != null && v.getId() == rightView.getId()) {
                            mainActivity2.forceReload = true;
                            mainActivity2.forceRefresh = false;
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // UP is consumed only from the top or bottom view; from left or right it
                        // falls through to the return below.
                        if ((topView != null && v.getId() == topView.getId()) || (bottomView != null && v.getId() == bottomView.getId())) {
                            mainActivity2.focusSelectedTab();
                            return true;
                        }
                        break;

                }
            }

            // Keys not handled above are consumed while the activity's pageSettled is true.
            return mainActivity2.pageSettled;
        }
    };

}
