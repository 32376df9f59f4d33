/*
 * Shows an introduction pager inside a BaseActivity, with left and right arrow images whose
 * visibility follows the selected page. The root view is inflated once and kept in rootView, so
 * later onCreateView calls reuse it, but every call sets a fresh IntroPagerAdapter on the pager.
 * When the pager gains focus, the activity's content view is moved onto it and then hidden.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.IntroPagerAdapter;
import tv.pelbevex.migu.newappui.base.BaseActivity;

public class IntroductionFragment extends Fragment {

    private View rootView;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view lifecycle, so inflation, the focus request and
        // both listeners are set up only on the first call for this instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.introduction_fragment, container, false);
            pager = (ViewPager) rootView.findViewById(R.id.introdution_fliper);
            pager.requestFocus();
            pager.setOnPageChangeListener(pageListener);
            pager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only focus gain reacts; losing focus leaves the content view as it is.
                    if (hasFocus) {
                        ((BaseActivity) getActivity()).getContentView().moveToView(v);
                        ((BaseActivity) getActivity()).getContentView().setVisibility(View.GONE);
                    }
                }
            });
        }

        // Runs on every call, including when the cached view is reused, so the pager always gets a
        // newly built adapter.
        loadAdapter();
        return rootView;
    }

    // Shows the arrow pointing to the page that can still be reached.
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 shows only the right arrow; any other page shows only the left one, so with
            // three pages both page 1 and page 2 show just the left arrow.
            if (position == 0) {
                rootView.findViewById(R.id.right_img).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.left_img).setVisibility(View.GONE);

            } else {
                rootView.findViewById(R.id.right_img).setVisibility(View.GONE);
                rootView.findViewById(R.id.left_img).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Needs pager, which is set only in onCreateView, so calling this before the first
     * onCreateView would dereference null.
     */
    public void loadAdapter() {
        IntroPagerAdapter adapter = new IntroPagerAdapter(getActivity());
        pager.setAdapter(adapter);
    }

    public static IntroductionFragment newInstance() {

        return new IntroductionFragment();
    }

}
