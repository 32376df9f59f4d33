/*
 * Shows a music panel of ten image slots filled from boxInfo2, a box info kept in this class
 * rather than in the inherited field. Items 0 to 9 go to slots in a fixed order that differs from
 * the order of the field names. A slot whose item is missing is made INVISIBLE, so it keeps its
 * place in the layout. onCreateView builds once and calls onInitView, onResumeData and onPageShow
 * in that order. A custom key listener on two of the left images sets reload flags on
 * mainActivity2 when D-pad right is pressed.
 */
package tv.pelbevex.migu.newappui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.box.ReflectionBox;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry.listInfo;
import tv.pelbevex.migu.newappui.panel.FocusPanelFragment;

public class MainMusicFragment extends FocusPanelFragment {


    private SimpleDraweeView imageOne, imageTwo, imageThree, leftImageOne, leftImageTwo, leftImageThree;

    private ReflectionBox boxThree, boxFour, boxSix, leftBoxFour;

    private View rootView;
    /**
     * Set only by newInstance and read by onResumeData; while it is null, no slot gets an item,
     * tag or image.
     */
    private MainPanelLayoutEntry.BoxInfo boxInfo2;

    /**
     * On a D-pad right key-down, leftImageTwo sets forceReload and forceRefresh to true, and
     * leftImageThree sets forceReload only, leaving forceRefresh false. Other keys and views
     * change no flag. Views are matched by id, so these two views need distinct ids.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (v.getId() == leftImageTwo.getId()) {
                            mainActivity2.forceReload = true;
                            mainActivity2.forceRefresh = true;
                        } else if(v.getId() == leftImageThree.getId()){
                            mainActivity2.forceReload = true;
                            mainActivity2.forceRefresh = false;
                        }

                        break;

                }
            }
            // Returns mainActivity2.pageSettled for every key and action, including key-up, so that
            // flag alone decides whether the key is swallowed.
            return mainActivity2.pageSettled;
        }
    };

    /**
     * A null boxInfo leaves boxInfo2 null, and onResumeData then binds nothing.
     */
    public static MainMusicFragment newInstance(MainPanelLayoutEntry.BoxInfo boxInfo) {
        MainMusicFragment musicFragment = new MainMusicFragment();
        if (boxInfo != null) {
            musicFragment.boxInfo2 = boxInfo;
        }
        return musicFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once; a repeat call returns the cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_main_music_fragment, container, false);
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
        imageOne = ((SimpleDraweeView) rootView.findViewById(R.id.music_image_one));
        imageTwo = ((SimpleDraweeView) rootView.findViewById(R.id.music_image_two));
        boxThree = (ReflectionBox) rootView.findViewById(R.id.music_image_three);
        boxFour = (ReflectionBox) rootView.findViewById(R.id.music_image_four);
        imageThree = ((SimpleDraweeView) rootView.findViewById(R.id.music_image_five));
        boxSix = (ReflectionBox) rootView.findViewById(R.id.music_image_six);
        leftImageOne = ((SimpleDraweeView) rootView.findViewById(R.id.music_image_left_one));
        leftImageTwo = ((SimpleDraweeView) rootView.findViewById(R.id.music_image_left_two));
        leftImageThree = ((SimpleDraweeView) rootView.findViewById(R.id.music_image_left_three));
        leftBoxFour = (ReflectionBox) rootView.findViewById(R.id.music_image_left_four);

    }

    /**
     * Fixed mapping: items 0–2 go to imageOne, imageTwo and imageThree, 3–4 to leftImageOne and
     * leftImageTwo, 5–7 to boxThree, boxFour and boxSix, 8 to leftImageThree and 9 to leftBoxFour.
     * With six items, boxThree shows item 5, while boxFour, boxSix, leftImageThree and leftBoxFour
     * go invisible.
     */
    @Override
    public void onResumeData() {
        super.onResumeData();
        if (boxInfo2 != null) {
            // Slots without a matching item (short or missing list) are hidden.
            listInfo info0 = itemAt(0);
            listInfo info1 = itemAt(1);
            listInfo info2 = itemAt(2);
            listInfo info3 = itemAt(3);
            listInfo info4 = itemAt(4);
            listInfo info5 = itemAt(5);
            listInfo info6 = itemAt(6);
            listInfo info7 = itemAt(7);
            listInfo info8 = itemAt(8);
            listInfo info9 = itemAt(9);

            // Tags are set even when null, so a missing slot loses any item it held before.
            imageOne.setTag(info0);
            imageTwo.setTag(info1);
            imageThree.setTag(info2);
            leftImageOne.setTag(info3);
            leftImageTwo.setTag(info4);
            boxThree.setTag(info5);
            boxFour.setTag(info6);
            boxSix.setTag(info7);
            leftImageThree.setTag(info8);
            leftBoxFour.setTag(info9);

            bindImage(imageOne, info0);
            bindImage(imageTwo, info1);
            bindImage(imageThree, info2);
            // w is the load size for the three top-row boxes and h for leftBoxFour.
            int w = mainActivity2.resources.getDimensionPixelSize(R.dimen.mu_355);
            int h = mainActivity2.resources.getDimensionPixelSize(R.dimen.mu_172);
            bindImage(leftImageOne, info3);
            bindImage(leftImageTwo, info4);
            bindBox(boxThree, info5, w);
            bindBox(boxFour, info6, w);
            bindBox(boxSix, info7, w);
            bindImage(leftImageThree, info8);
            bindBox(leftBoxFour, info9, h);
        }
        // Runs even when boxInfo2 is null.
        setFocusViews(imageOne, boxThree, leftImageOne, leftBoxFour);


    }

    /**
     * Returns null for a null list or an index at or past its size; only 0 to 9 are passed.
     */
    private listInfo itemAt(int i) {
        return boxInfo2.list != null && i < boxInfo2.list.size() ? boxInfo2.list.get(i) : null;
    }

    /**
     * INVISIBLE keeps the slot's space, and a slot hidden on an earlier pass becomes visible again
     * once it has an item.
     */
    private void bindImage(SimpleDraweeView view, listInfo info) {
        view.setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
        if (info != null) {
            view.setImageURI(Uri.parse(info.IMG_URL));
        }
    }

    /**
     * Same visibility rule as bindImage; the given size goes to loadImage.
     */
    private void bindBox(ReflectionBox box, listInfo info, int size) {
        box.setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
        if (info != null) {
            box.loadImage(info.IMG_URL, size);
        }
    }

    /**
     * imageTwo and imageThree use the fragment itself as key listener, leftImageTwo and
     * leftImageThree use keyListener, and boxFour and boxSix get none. All ten slots get a focus
     * listener and the panel click listener.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        imageOne.setOnKeyListener(panelKeyListener);
        imageTwo.setOnKeyListener(this);
        imageThree.setOnKeyListener(this);
        boxThree.setOnKeyListener(panelKeyListener);
        leftImageOne.setOnKeyListener(panelKeyListener);
        leftImageTwo.setOnKeyListener(keyListener);
        leftImageThree.setOnKeyListener(keyListener);
        leftBoxFour.setOnKeyListener(panelKeyListener);

         /*impl items change focus listener callback*/
        imageOne.setOnFocusChangeListener(focusTopListener);
        imageTwo.setOnFocusChangeListener(focusTopListener);
        imageThree.setOnFocusChangeListener(focusTopListener);
        boxThree.setOnFocusChangeListener(focusBottomListener);
        boxFour.setOnFocusChangeListener(focusBottomListener);
        boxSix.setOnFocusChangeListener(focusBottomListener);
        leftImageOne.setOnFocusChangeListener(focusTopListener);
        leftImageTwo.setOnFocusChangeListener(focusTopListener);
        leftImageThree.setOnFocusChangeListener(focusTopListener);
        leftBoxFour.setOnFocusChangeListener(focusBottomListener);
        /*impl items click function*/
        leftImageTwo.setOnClickListener(panelItemClickListener);

        leftImageOne.setOnClickListener(panelItemClickListener);
        leftImageThree.setOnClickListener(panelItemClickListener);
        leftBoxFour.setOnClickListener(panelItemClickListener);
        imageOne.setOnClickListener(panelItemClickListener);
        imageTwo.setOnClickListener(panelItemClickListener);
        imageThree.setOnClickListener(panelItemClickListener);
        boxThree.setOnClickListener(panelItemClickListener);
        boxFour.setOnClickListener(panelItemClickListener);
        boxSix.setOnClickListener(panelItemClickListener);

    }


}
