/*
 * Builds a panel of eight slots from one BoxInfo list: four SimpleDraweeView images in the top row
 * and four ReflectionBox views below. onCreateView inflates the layout once, then runs onInitView,
 * onResumeData and onPageShow in that order, because binding and listener setup both need the
 * views that onInitView finds. onResumeData stores each slot's listInfo as its view tag and loads
 * its image, hiding any slot that has no item. onPageShow then attaches the inherited focus, key
 * and click listeners. boxInfo3 and the view fields are the shared state.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.box.ReflectionBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry.listInfo;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;

/**
 * Eight-item panel: four images on top and four reflection boxes below, each tagged with its
 * listInfo for clicks.
 */
public class MainMusicListFragment extends FocusPanelFragment {
    private SimpleDraweeView imageOne, imageTwo, imageThree, imageFour;
    private ReflectionBox box5, box6, box7, box8;
    /**
     * Kept apart from the inherited boxInfo and set only in newInstance. It is not saved in the
     * arguments, so an instance made any other way keeps it null and binds no data.
     */
    private MainPanelLayoutEntry.BoxInfo boxInfo3;
    /**
     * Caches the inflated tree. This makes onCreateView build and bind only once per fragment
     * instance.
     */
    private View rootView;

    /**
     * A null argument leaves boxInfo3 null, and onResumeData then binds nothing.
     */
    public static MainMusicListFragment newInstance(MainPanelLayoutEntry.BoxInfo boxInfo) {
        MainMusicListFragment musicListFragment = new MainMusicListFragment();
        if (boxInfo != null) {
            musicListFragment.boxInfo3 = boxInfo;
        }
        return musicListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once. Views are found, then bound, then given listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_main_musiclist_fragment, container, false);
            statsEnabled = true;
            onInitView();
            onResumeData();
            onPageShow();
        }
        return rootView;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The casts are unchecked, so the layout must hold all eight ids with these exact view
        // types.
        imageOne = (SimpleDraweeView) rootView.findViewById(R.id.fragment_musiclist_imageView1);
        imageTwo = (SimpleDraweeView) rootView.findViewById(R.id.fragment_musiclist_imageView2);
        imageThree = (SimpleDraweeView) rootView.findViewById(R.id.fragment_musiclist_imageView3);
        imageFour = (SimpleDraweeView) rootView.findViewById(R.id.fragment_musiclist_imageView4);
        box5 = (ReflectionBox) rootView.findViewById(R.id.fragment_musiclist_imageView5);
        box6 = (ReflectionBox) rootView.findViewById(R.id.fragment_musiclist_imageView6);
        box7 = (ReflectionBox) rootView.findViewById(R.id.fragment_musiclist_imageView7);
        box8 = (ReflectionBox) rootView.findViewById(R.id.fragment_musiclist_imageView8);

    }


    @Override
    public void onResumeData() {
        super.onResumeData();
        if (boxInfo3 != null) {

            // Slots without a matching item (short or missing list) are hidden.
            // Indexes 0 to 3 go to the images and 4 to 7 go to box5..box8.
            listInfo info0 = itemAt(0);
            listInfo info1 = itemAt(1);
            listInfo info2 = itemAt(2);
            listInfo info3 = itemAt(3);
            listInfo info4 = itemAt(4);
            listInfo info5 = itemAt(5);
            listInfo info6 = itemAt(6);
            listInfo info7 = itemAt(7);

            // Each tag is set even when it is null. Rebinding to a shorter list therefore clears
            // the item that a slot held before.
            imageOne.setTag(info0);
            imageTwo.setTag(info1);
            imageThree.setTag(info2);
            imageFour.setTag(info3);
            box5.setTag(info4);
            box6.setTag(info5);
            box7.setTag(info6);
            box8.setTag(info7);

            // Images and boxes are bound in slot order. Only the four boxes take the size
            // argument.
            bindImage(imageOne, info0);
            bindImage(imageTwo, info1);
            bindImage(imageThree, info2);
            // Casts the host to BaseActivity. The mu_355 size is passed to every box's loadImage.
            int paddingSize=((BaseActivity) getActivity()).resources.getDimensionPixelSize(R.dimen.mu_355);
            bindImage(imageFour, info3);
            bindBox(box5, info4, paddingSize);
            bindBox(box6, info5, paddingSize);
            bindBox(box7, info6, paddingSize);
            bindBox(box8, info7, paddingSize);
        }
      // Runs even when boxInfo3 is null.
      setFocusViews(imageOne,box5,imageFour,box8);
    }

    private listInfo itemAt(int i) {
        // Returns null for a missing list or an index past its end. For example, with a 5-item
        // list, index 4 fills box5, and indexes 5, 6 and 7 give null, which makes box6, box7 and
        // box8 INVISIBLE. Callers run it only inside the boxInfo3 null check.
        return boxInfo3.list != null && i < boxInfo3.list.size() ? boxInfo3.list.get(i) : null;
    }

    private void bindImage(SimpleDraweeView view, listInfo info) {
        // INVISIBLE keeps the slot's space in the layout, so the other slots do not move. A slot
        // that has an item is set back to VISIBLE, so a slot hidden by an earlier bind shows
        // again.
        view.setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
        if (info != null) {
            view.setImageURI(Uri.parse(info.IMG_URL));
        }
    }

    private void bindBox(ReflectionBox box, listInfo info, int size) {
        box.setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
        if (info != null) {
            box.loadImage(info.IMG_URL, size);
        }
    }

    @Override
    public void onPageShow() {
        // The superclass runs first. The inherited listeners below are then attached to views that
        // onInitView has already found.
        super.onPageShow();

        // items click down KEY
        imageOne.setOnKeyListener(panelKeyListener);
        // imageTwo and imageThree use this fragment's own key handling.
        imageTwo.setOnKeyListener(this);
        imageThree.setOnKeyListener(this);
        // The four corner slots (imageOne, imageFour, box5 and box8) get panelKeyListener. These
        // are the same four views passed to setFocusViews.
        imageFour.setOnKeyListener(panelKeyListener);
        // box6 and box7 get no key listener.
        box5.setOnKeyListener(panelKeyListener);
        box8.setOnKeyListener(panelKeyListener);

         /*impl items change focus listener callback*/
        imageOne.setOnFocusChangeListener(focusTopListener);
        imageTwo.setOnFocusChangeListener(focusTopListener);
        imageThree.setOnFocusChangeListener(focusTopListener);
        imageFour.setOnFocusChangeListener(focusTopListener);
        box5.setOnFocusChangeListener(focusBottomListener);
        box6.setOnFocusChangeListener(focusBottomListener);
        box7.setOnFocusChangeListener(focusBottomListener);
        box8.setOnFocusChangeListener(focusBottomListener);

        /*impl items click function*/
        imageOne.setOnClickListener(panelItemClickListener);
        // All eight slots share panelItemClickListener, including empty, INVISIBLE ones, whose tag
        // is null.
        imageTwo.setOnClickListener(panelItemClickListener);
        imageThree.setOnClickListener(panelItemClickListener);
        imageFour.setOnClickListener(panelItemClickListener);
        box5.setOnClickListener(panelItemClickListener);
        box6.setOnClickListener(panelItemClickListener);
        box7.setOnClickListener(panelItemClickListener);
        box8.setOnClickListener(panelItemClickListener);
    }



}
