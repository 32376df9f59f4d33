package tv.pelbevex.migu.newappui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.adapter.GalleryAdapter2;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.newappui.views.recycler.FocusListener;
import tv.pelbevex.migu.newappui.views.recycler.GridLayoutManagerTV;
import tv.pelbevex.migu.newappui.views.recycler.RecyclerViewTV;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;
import tv.pelbevex.migu.widgets.FocusView;

/**
 * Gallery picker for a TV remote with two tabs, a system gallery and the user's own gallery, each
 * loaded from the server into a two-row horizontal grid. When either title view gains focus, it
 * becomes the visible grid and page counter. A FocusView on the root layout is moved and sized to
 * frame the focused image cell. Selected ids arrive in onActivityResult for request code TYPE_FOUR
 * and go back to the caller on back with result code TYPE_THREE.
 */
public class MiguGalleryActivity extends Activity implements View.OnFocusChangeListener {

    private RecyclerViewTV miguRecyclerView;
    private RecyclerViewTV myRecyclerView;
    public TextView miguTitleView,myTitleView,miguNumView,miguNumAllView,myNumView,myNumAllView;
    private LinearLayout myLinearLayout,miguLinearLayout;
    private RelativeLayout rootLayout;
    private FocusView focusBorder;
    private GridLayoutManagerTV miguLayoutManager;
    private GridLayoutManagerTV myLayoutManager;
    private GalleryAdapter2 miguAdapter;
    private GalleryAdapter2 myAdapter;
    /**
     * Both ids stay null until a TYPE_FOUR result carries data. They are returned on back as they
     * are, null included.
     */
    private String selectedMiguId;
    private String selectedMyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        focusBorder = new FocusView(this);
        setContentView(R.layout.layout_migu_gallery_activity);
        bindViews();
        initFocus();
        loadGalleries();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.TYPE_FOUR) {
            if (data != null) {
                // Both ids are overwritten on every TYPE_FOUR result, so a key missing from the
                // extras resets that id to null.
                selectedMiguId = data.getExtras().getString(Constants.GALLERY_TYPE);
                selectedMyId = data.getExtras().getString(Constants.GALLERY_COVER_KEY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(Constants.GALLERY_TYPE, selectedMiguId);
        data.putExtra(Constants.GALLERY_COVER_KEY, selectedMyId);
        // The result code is always TYPE_THREE, even when nothing was selected.
        setResult(Constants.TYPE_THREE, data);
        finish();
    }

    /**
     * Returns the number of pages rounded up, with a page capacity of pageSize times 2 because
     * each grid has two rows. With capacity P, 3P items give "3" and 3P+1 give "4". Any total
     * under 9, including 0, gives "1".
     */
    public String formatPageCount(int totalSize) {
        String pageCount = "1";
        if(totalSize < 9){
            pageCount = "1";
        }else {
            if (totalSize % (GalleryAdapter2.pageSize * 2) == 0) {
                pageCount = "" + totalSize / (GalleryAdapter2.pageSize * 2);
            } else {
                pageCount = "" + (totalSize / (GalleryAdapter2.pageSize * 2) + 1);
            }
        }
        return pageCount;
    }

    /**
     * 获得一个焦点View并且放大
     *
     * @param view   view
     * @param scale  放大系数
     */
    public void showFocusBorder(View view, float scale) {
        int location[] = new int[2];
        // The view is scaled first, and the border is then sized to the scaled dimensions and
        // centred on it. With width 200 and sf 1.1, left becomes (200 - 220) / 2 = -10, so the
        // 220-wide border starts 10 pixels left of the view.
        float sf = ViewScaleUtils.getScaleFactor(view, scale);
        ViewScaleUtils.scaleView(view, scale);
        view.getLocationInWindow(location);

        float left = view.getWidth() - (view.getWidth() * sf);
        left = left / 2;
        float top = view.getHeight() - (view.getHeight() * sf);
        top = top / 2;
        focusBorder.moveTo(left + location[0], top + location[1], (int) (view.getWidth() * sf), (int) (view.getHeight() * sf));
    }

    /**
     * Repositions the border without scaling the view again. position is subtracted from the x
     * coordinate, so a value of 30 moves the frame 30 pixels left.
     */
    public void showFocusBorderAt(View view, int position, float radius) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        float sf = ViewScaleUtils.getScaleFactor(view, radius);

        float left = view.getWidth() - (view.getWidth() * sf);
        left = left / 2;
        float top = view.getHeight() - (view.getHeight() * sf);
        top = top / 2;
        focusBorder.moveTo(left + location[0] - position, top + location[1], (int) (view.getWidth() * sf), (int) (view.getHeight() * sf));
    }

    public void loadGalleries(){
        // The two requests run independently and each fills only its own grid. An error leaves
        // that grid without an adapter and its total counter unset.
        ApiRequests.getSystemGalleries(this, new ApiRequests.Callback<GalleryEntry>() {
            @Override
            public void onSuccess(GalleryEntry galleryEntry) {
                if(!isFinishing()){
                    miguNumAllView.setText(formatPageCount(galleryEntry.data.size()));
                    // Two spans with HORIZONTAL orientation give two rows scrolling sideways,
                    // which matches the two-row page size used by formatPageCount.
                    miguLayoutManager = new GridLayoutManagerTV(MiguGalleryActivity.this,2);
                    miguLayoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
                    miguRecyclerView.setLayoutManager(miguLayoutManager);
                    miguAdapter = new GalleryAdapter2(MiguGalleryActivity.this,galleryEntry,miguTitleView,true);
                    miguRecyclerView.setAdapter(miguAdapter);
                    // onFocusMoved makes the border visible and scales the cell image.
                    // onFocusAligned only realigns the border using the aligned position.
                    miguLayoutManager.setFocusListener(new FocusListener() {
                        @Override
                        public void onFocusMoved(RecyclerView parent, View view, int dir, int previousSelectedPos) {
                            // The border frames the image inside the cell, not the whole item
                            // view.
                            View imageView = view.findViewById(R.id.fragment_musiclist_imageView1);
                            focusBorder.setVisibility(View.VISIBLE);
                            showFocusBorder(imageView, FocusUtils.focusSpacing);
                        }

                        @Override
                        public void onFocusAligned(View view, int position, int movement) {
                            View imageView = view.findViewById(R.id.fragment_musiclist_imageView1);
                            showFocusBorderAt(imageView, position, 12.0F);
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        ApiRequests.loadGalleries(LoginManager.getInstance().getIdentityId(), this, new ApiRequests.Callback<GalleryEntry>() {
            @Override
            public void onSuccess(GalleryEntry galleryEntry) {
                if (!isFinishing()) {
                    myNumAllView.setText(formatPageCount(galleryEntry.data.size()));
                    myLayoutManager = new GridLayoutManagerTV(MiguGalleryActivity.this,2);
                    myLayoutManager.setOrientation(GridLayoutManagerTV.HORIZONTAL);
                    myRecyclerView.setLayoutManager(myLayoutManager);
                    // false, in place of the true passed for the system grid, marks this adapter
                    // as the user's own gallery.
                    myAdapter = new GalleryAdapter2(MiguGalleryActivity.this,galleryEntry,myTitleView,false);
                    myRecyclerView.setAdapter(myAdapter);
                    myLayoutManager.setFocusListener(new FocusListener() {
                        @Override
                        public void onFocusMoved(RecyclerView parent, View view, int dir, int previousSelectedPos) {
                            View imageView = view.findViewById(R.id.fragment_musiclist_imageView1);
                            focusBorder.setVisibility(View.VISIBLE);
                            showFocusBorder(imageView, FocusUtils.focusSpacing);
                        }

                        @Override
                        public void onFocusAligned(View view, int position, int movement) {
                            Log.d("MusicSpecialFragmet", "updataParentMove");
                            View imageView = view.findViewById(R.id.fragment_musiclist_imageView1);
                            showFocusBorderAt(imageView, position, 12.0F);
                        }
                    });

                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 绑定views
     */
    public void bindViews(){
        // Must run after setContentView and before initFocus, which uses rootLayout and both title
        // views.
        miguTitleView = (TextView) findViewById(R.id.migu_gallery_tv);
        myTitleView = (TextView) findViewById(R.id.my_gallery_tv);
        miguNumView = (TextView) findViewById(R.id.migu_num);
        miguNumAllView = (TextView) findViewById(R.id.migu_num_all);
        myNumView = (TextView) findViewById(R.id.my_num);
        myNumAllView = (TextView) findViewById(R.id.my_num_all);
        miguRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerview_migu);
        myRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerview_my);
        myLinearLayout = (LinearLayout) findViewById(R.id.my_liner);
        miguLinearLayout = (LinearLayout) findViewById(R.id.migu_liner);
        rootLayout = (RelativeLayout) findViewById(R.id.gallery_base_root);

    }

    /**
     * 为图库标题添加焦点监听
     */
    public void initFocus(){
        // The border is added at 0 by 0 size. It gets a real position and size only when moveTo is
        // called from the showFocusBorder methods.
        rootLayout.addView(focusBorder,0,0);
        miguTitleView.setOnFocusChangeListener(this);
        myTitleView.setOnFocusChangeListener(this);
    }

    /**
     * 焦点变换之后切换图库
     * @param isMigu 是否显示咪咕图库
     */
    private void switchGallery(boolean isMigu){
        // Exactly one grid and its counter row are visible at a time; the other pair is GONE, so
        // it takes no layout space.
        if(isMigu){
            miguRecyclerView.setVisibility(View.VISIBLE);
            miguLinearLayout.setVisibility(View.VISIBLE);
            myRecyclerView.setVisibility(View.GONE);
            myLinearLayout.setVisibility(View.GONE);
        }else {
            miguRecyclerView.setVisibility(View.GONE);
            myRecyclerView.setVisibility(View.VISIBLE);
            miguLinearLayout.setVisibility(View.GONE);
            myLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View mView, boolean hasFocus) {
        // Every focus change, gained or lost, hides the border and moves it onto the title view,
        // so no old cell frame stays on screen.
        focusBorder.setVisibility(View.GONE);
        focusBorder.moveToView(mView);
        if (hasFocus) {
            // Only the two title views register this listener, so any id other than the system
            // title is treated as the user's gallery title.
            if (mView.getId() == R.id.migu_gallery_tv) {
                mView.setBackgroundResource(R.drawable.migu_gallery_select);
            } else {
                mView.setBackgroundResource(R.drawable.my_gallery_select);
            }
            // The grid switches only when a title gains focus. Losing focus keeps the current
            // grid, so the last focused title's gallery stays shown.
            if(mView.getId() == R.id.migu_gallery_tv){
                switchGallery(true);
            }else {
                switchGallery(false);
            }
        } else {
            if (mView.getId() == R.id.migu_gallery_tv) {
                mView.setBackgroundResource(R.drawable.migu_gallery_normal);
            } else {
                mView.setBackgroundResource(R.drawable.my_gallery_normal);
            }
        }
    }
}
