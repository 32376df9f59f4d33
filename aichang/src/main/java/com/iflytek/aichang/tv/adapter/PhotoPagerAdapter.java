/*
 * Builds one fragment page per loaded photo from a list that only grows through addPhotos. Each
 * page receives its image URL and a "position / total" label as fragment arguments. The label uses
 * the larger of the server total and the loaded count, so it never shows fewer photos than are
 * present.
 */
package com.iflytek.aichang.tv.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;
import com.iflytek.aichang.util.ImageUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a user's album, one photo each. Photos come in pages from the server (addPhotos
 * appends them); getCount() is the number loaded so far, setTotalCount() the number the album has.
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Owned by the adapter; starts empty and is never cleared, so photos only ever accumulate.
     */
    private final List<PhotoInfoEntity> photos = new ArrayList<PhotoInfoEntity>();
    /**
     * Starts at 0 and is used only in the page label; it does not change getCount.
     */
    private int totalCount;

    public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPhotos(List<PhotoInfoEntity> more) {
        // A null or empty batch changes nothing and does not notify the pager.
        if (more != null && !more.isEmpty()) {
            photos.addAll(more);
            notifyDataSetChanged();
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        PhotoInfoEntity photo = photos.get(position);
        // Uses urlsource when it is non-empty and falls back to urlsmall otherwise.
        String url = photo.urlsource != null && photo.urlsource.length() > 0 ? photo.urlsource : photo.urlsmall;
        // For example, with 10 photos loaded and setTotalCount(30), page 0 is labelled "1 / 30".
        // Before setTotalCount is called, totalCount is 0 and the same page reads "1 / 10".
        return PhotoPage.newInstance(ImageUrls.getFullUrl(url), (position + 1) + " / " + Math.max(totalCount, photos.size()));
    }

    /** One photo, shown as large as the page; its number in the album as description. */
    public static class PhotoPage extends Fragment {

        /**
         * URL and label travel as arguments so that a page which FragmentStatePagerAdapter
         * re-creates from saved state still has them.
         */
        static PhotoPage newInstance(String url, String number) {
            PhotoPage page = new PhotoPage();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("number", number);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = (ImageView) inflater.inflate(R.layout.page_photo, container, false);
            // The "n / total" label is set as the content description, not as visible text.
            image.setContentDescription(getArguments().getString("number"));
            // Requests the image at the screen width in pixels, since the page fills the screen.
            ImageLoader.getInstance().loadImage(getArguments().getString("url"), image, null,
                    getResources().getDisplayMetrics().widthPixels, null);
            return image;
        }
    }
}
