/*
 * Shows a panel of two plain images and five reflection boxes, filled in order from items 0 to 6
 * of the inherited boxInfo list. onCreateView builds it once, then calls onInitView, onResumeData
 * and onPageShow in that order, because the data binding and the listeners both use the views
 * found in onInitView. onResumeData sets each slot that has no item to GONE and gives each filled
 * slot its item as the view tag and its IMG_URL as the image. Focus, key and click handling use
 * the listeners inherited from FocusPanelFragment, and moveFocus always returns focus to the first
 * image.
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

public class MainMoreFragment extends FocusPanelFragment {
    private SimpleDraweeView imageView1, imageView2;

    private ReflectionBox box1, box2, box3, box4, box5;

    private View rootView;

    /**
     * With a null boxInfo the inherited field is left as it is.
     */
    public static MainMoreFragment newInstance(MainPanelLayoutEntry.BoxInfo boxInfo) {
        MainMoreFragment musicFragment = new MainMoreFragment();
        if(boxInfo!=null){
            musicFragment.boxInfo = boxInfo;
        }
        return musicFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once; a repeat call returns it without rebinding data or
        // listeners.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.layout_main_more_fragment,container,false);
            statsEnabled=true;
            onInitView();
            onResumeData();
            onPageShow();
        }
        return rootView;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        imageView1=(SimpleDraweeView)rootView.findViewById(R.id.fragment_more_image1);
        imageView2=(SimpleDraweeView)rootView.findViewById(R.id.fragment_more_image2);
        box1  = (ReflectionBox)rootView.findViewById(R.id.fragment_more_image3);
        box2  = (ReflectionBox)rootView.findViewById(R.id.fragment_more_image4);
        box3  = (ReflectionBox)rootView.findViewById(R.id.fragment_more_image5);
        box4  = (ReflectionBox)rootView.findViewById(R.id.fragment_more_image6);
        box5  = (ReflectionBox)rootView.findViewById(R.id.fragment_more_image7);

    }



    /**
     * Hides every slot past the list size, using GONE so the layout closes the gap. For example, 4
     * items fill imageView1, imageView2, box1 and box2 and hide box3 to box5; 7 or more items hide
     * nothing, and items after the seventh are not shown.
     */
    @Override
    public void onResumeData() {
        super.onResumeData();

        // 判断初始展示区域数量  当小于7则隐藏相应控件
        if(boxInfo!= null && boxInfo.list != null ){
            if(boxInfo.list.size() == 0){
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                box1.setVisibility(View.GONE);
                box2.setVisibility(View.GONE);
                box3.setVisibility(View.GONE);
                box4.setVisibility(View.GONE);
                box5.setVisibility(View.GONE);
            }else if(boxInfo.list.size() == 1){
                imageView2.setVisibility(View.GONE);
                box1.setVisibility(View.GONE);
                box2.setVisibility(View.GONE);
                box3.setVisibility(View.GONE);
                box4.setVisibility(View.GONE);
                box5.setVisibility(View.GONE);
            }else if(boxInfo.list.size() == 2){
                box1.setVisibility(View.GONE);
                box2.setVisibility(View.GONE);
                box3.setVisibility(View.GONE);
                box4.setVisibility(View.GONE);
                box5.setVisibility(View.GONE);
            }else if(boxInfo.list.size() == 3){
                box2.setVisibility(View.GONE);
                box3.setVisibility(View.GONE);
                box4.setVisibility(View.GONE);
                box5.setVisibility(View.GONE);
            }else if(boxInfo.list.size() == 4){
                box3.setVisibility(View.GONE);
                box4.setVisibility(View.GONE);
                box5.setVisibility(View.GONE);
            }else if(boxInfo.list.size() == 5){
                box4.setVisibility(View.GONE);
                box5.setVisibility(View.GONE);
            }else if(boxInfo.list.size() == 6){
                box5.setVisibility(View.GONE);
            }
        }

        setFocusViews(imageView1,box1,imageView2,box5);
        // The same pixel size from mu_314 is passed to every box's loadImage. Casts the host to
        // BaseActivity.
        int paddingSize=((BaseActivity)getActivity()).resources.getDimensionPixelSize(R.dimen.mu_314);


        // Each slot takes the item at its own index as its view tag. Plain images load through
        // setImageURI, while boxes go through loadImage with the shared pixel size.
        if(boxInfo!=null && boxInfo.list!=null){
            if(boxInfo.list.size()>0){

                listInfo Info=boxInfo.list.get(0);
                imageView1.setTag(Info);
                imageView1.setImageURI(Uri.parse(boxInfo.list.get(0).IMG_URL));
            }

            if(boxInfo.list.size()>1){

                listInfo Info=boxInfo.list.get(1);
                imageView2.setTag(Info);
                imageView2.setImageURI(Uri.parse(boxInfo.list.get(1).IMG_URL));
            }

            if(boxInfo.list.size()>2){

                listInfo Info=boxInfo.list.get(2);
                box1.setTag(Info);
                box1.loadImage(boxInfo.list.get(2).IMG_URL, paddingSize);
            }

            if(boxInfo.list.size()>3){

                listInfo Info=boxInfo.list.get(3);
                box2.setTag(Info);
                box2.loadImage(boxInfo.list.get(3).IMG_URL, paddingSize);
            }

            if(boxInfo.list.size()>4){

                listInfo Info=boxInfo.list.get(4);
                box3.setTag(Info);
                box3.loadImage(boxInfo.list.get(4).IMG_URL, paddingSize);
            }

            if(boxInfo.list.size()>5){

                listInfo Info=boxInfo.list.get(5);
                box4.setTag(Info);
                box4.loadImage(boxInfo.list.get(5).IMG_URL, paddingSize);
            }

            if(boxInfo.list.size()>6){

                listInfo Info=boxInfo.list.get(6);
                box5.setTag(Info);
                box5.loadImage(boxInfo.list.get(6).IMG_URL, paddingSize);
            }
        }
    }

    /**
     * Only imageView1 and box1 get panelKeyListener; imageView2 uses the fragment itself as its
     * key listener, and box2 to box5 get no key listener here. Top images and bottom boxes use
     * separate focus listeners.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        imageView1.setOnFocusChangeListener(focusTopListener);
        imageView2.setOnFocusChangeListener(focusTopListener);
        box1.setOnFocusChangeListener(focusBottomListener);
        box2.setOnFocusChangeListener(focusBottomListener);
        box3.setOnFocusChangeListener(focusBottomListener);
        box4.setOnFocusChangeListener(focusBottomListener);
        box5.setOnFocusChangeListener(focusBottomListener);

        imageView1.setOnKeyListener(panelKeyListener);
        imageView2.setOnKeyListener(this);
        box1.setOnKeyListener(panelKeyListener);

        imageView1.setOnClickListener(panelItemClickListener);
        imageView2.setOnClickListener(panelItemClickListener);
        box1.setOnClickListener(panelItemClickListener);
        box2.setOnClickListener(panelItemClickListener);
        box3.setOnClickListener(panelItemClickListener);
        box4.setOnClickListener(panelItemClickListener);
        box5.setOnClickListener(panelItemClickListener);

    }

    /**
     * Ignores both arguments. It focuses imageView1 and has the content view highlight it at its
     * left offset, doing nothing before onInitView has found the view.
     */
    @Override
    public void moveFocus(boolean isRight,boolean isLast) {
        if(imageView1!=null){
            imageView1.requestFocus();
            mainActivity2.getContentView().highlightViewOffsetX(imageView1.getLeft(),imageView1);
        }
    }
}
