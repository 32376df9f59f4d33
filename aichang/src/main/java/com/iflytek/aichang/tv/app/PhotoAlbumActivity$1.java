/*
 * Page-change listener that asks for more photos as the viewer nears the end of the ones already
 * loaded.
 */
package com.iflytek.aichang.tv.app;

import android.support.v4.view.ViewPager;

class PhotoAlbumActivity$1 implements ViewPager.OnPageChangeListener {
    final PhotoAlbumActivity activity;

    PhotoAlbumActivity$1(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Loads when fewer than totalCount are loaded and at most 5 pages remain: with 20 loaded,
        // position 15 triggers a load and position 14 does not.
        if (this.activity.photoAdapter.getCount() < this.activity.totalCount && this.activity.photoAdapter.getCount() - position <= 5) {
            this.activity.loadPhotos();
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }
}
