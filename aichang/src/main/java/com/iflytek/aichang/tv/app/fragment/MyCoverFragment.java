/*
 * Shows a user's cover works in a ListView fed by a CoverLoader. onCreate builds the loader and
 * fires the first request before any view exists. onCreateView then wires the adapter, the focus
 * controller and the loader callbacks; the LOAD callback hides the spinner and toggles the empty
 * tip. The list stays non-focusable until focusList is called. Further requests come from list
 * selection and from the fragment being shown again while its list is empty.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.CoverAdapter;
import com.iflytek.aichang.tv.componet.CoverLoader;
import com.iflytek.aichang.tv.controller.ListFocusController;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;

/**
 * 翻唱作品列表
 */
public class MyCoverFragment extends BaseFragment {
    /**
     * Last index reported by the selection listener.
     */
    protected int selectedIndex;
    ListView coverList;
    CoverLoader coverLoader;
    CoverAdapter coverAdapter;
    View loadingView;
    ListFocusController focusController;
    RelativeLayout emptyTipLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(LayoutRes.my_cover_fragment,container,false);
        // coverLoader must already exist here, since onCreate creates it and the adapter is built
        // over it.
        coverAdapter=new CoverAdapter(getActivity(),coverLoader);
        coverList=(ListView)v.findViewById(IdRes.my_cover_list);
        loadingView=v.findViewById(IdRes.ll_loading);
        loadingView.setVisibility(View.VISIBLE);
        focusController=new ListFocusController(getActivity(),coverList,8);
        focusController.setHighlightLayout((FocusHighlightLayout)v.findViewById(IdRes.focus_highlight_song));
        emptyTipLayout = (RelativeLayout) v.findViewById(IdRes.empty_tip);
        coverList.setNextFocusLeftId(IdRes.my_cover_focus_layout);
        coverList.setOnItemSelectedListener(createItemSelectedListener());
        coverList.setOnKeyListener(keyListener);
        focusController.setHighlightEnabled(true);
        // Keeps the list out of the focus order until focusList enables it.
        coverList.setFocusable(false);
        coverList.setOnItemClickListener(new MyCoverFragment$2(this));
        coverList.setAdapter(coverAdapter);
        loadCovers();
        return v;
    }

    /**
     * Only registers the callbacks; the request itself was already sent from onCreate.
     */
    private void loadCovers(){
        coverLoader.setOperationListener(new MyCoverFragment$3(this), null);
        coverLoader.setOperationErrorListener(new MyCoverFragment$4(this));
    }

    private AdapterView.OnItemSelectedListener createItemSelectedListener() {
        return new MyCoverFragment$5(this);
    }

    private View.OnKeyListener keyListener = new MyCoverFragment$1(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverLoader=new CoverLoader(0);
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Requests again only when the fragment is shown with an empty list, so returning to a
            // filled list does not reload it.
            if (coverList.getCount() == 0) {
                requestData();
            }
        }
    }

    final void requestData(){
        // Without arguments the request gets the empty-string default; with arguments but no
        // "ucid" key, getString returns null and that null is passed on.
        String ucid = "";
        if (getArguments() != null) {
            ucid = getArguments().getString("ucid");
        }
        coverLoader.request(ucid);
    }

    public boolean isEmpty(){
        // A null loader counts as empty, so this is usable before onCreate has run.
        return (coverLoader==null||coverLoader.getCount(null)==0);
    }

    public void focusList(){
        if (coverList != null) {
            // Makes the list focusable, then requests focus toward the right.
            coverList.setFocusable(true);
            coverList.requestFocus(View.FOCUS_RIGHT);
        }
    }



}
