/*
 * Shows a user's photos one per page in a square window, fetching them from the server pageSize at
 * a time. onCreate posts the first request and shows the spinner, and the page listener calls
 * loadPhotos for more near the end of the loaded photos. photosRequest serves as the in-flight
 * guard, so only one page request runs at a time, and the error handler clears it and hides the
 * spinner.
 */
package com.iflytek.aichang.tv.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.PhotoPagerAdapter;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.request.GetUserPhotosRequest;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.widget.RotateImageView;

@ThirdPartyLog.PageName(value = "page_photo_album")
public class PhotoAlbumActivity extends BaseActivity {
    private ViewPager photoPager;
    PhotoPagerAdapter photoAdapter;
    /**
     * Number of photos available; the page listener stops asking for more once the adapter count
     * reaches it.
     */
    int totalCount;
    private int pageSize = 20;
    private String targetUcid;
    /**
     * Non-null while a page request is pending; loadPhotos posts nothing until it is cleared.
     */
    JsonRequest photosRequest;
    private RotateImageView loadingView;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.photo_album_activity);
        targetUcid = getIntent().getStringExtra("targetucid");
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = (ViewPager) findViewById(IdRes.vp_photo);
        loadingView = (RotateImageView) findViewById(IdRes.progressBar_loading);
        photoPager.setAdapter(photoAdapter);
        // Keeps two pages on each side of the current one alive.
        photoPager.setOffscreenPageLimit(2);
        photoPager.setOnPageChangeListener(new PhotoAlbumActivity$1(this));
        loadPhotos();
        setupExceptionHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized here so the square dp_653 window is applied each time the activity resumes.
        Window dialogWindow = getWindow();
        int width = getResources().getDimensionPixelSize(DimenRes.dp_653);
        dialogWindow.setLayout(width, width);
    }

    final void loadPhotos() {
        if (photosRequest == null) {
            // The second argument is the loaded count plus one, so with 20 photos loaded it sends
            // 21 along with pageSize 20.
            photosRequest = new GetUserPhotosRequest(targetUcid, photoAdapter.getCount() + 1, pageSize,
                    new DefaultResponseDelivery<>(new PhotoAlbumActivity$2(this)),
                    new PhotoAlbumActivity$3(this));
            photosRequest.postRequest();
        }
    }

    private void setupExceptionHandler() {
        // The loading flag stops a second call from restarting the spinner; initServices resets
        // it.
        if (!loading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startRotating();
            loading = true;
        }
    }

    final void initServices() {
        // Hides the spinner only if it is showing. Every answer, photos or failure, calls this.
        if (loading) {
            loadingView.clearAnimation();
            loading = false;
            loadingView.setVisibility(View.GONE);
        }
    }
}
