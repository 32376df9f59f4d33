/*
 * Adapter that supplies one SimpleDraweeView per entry of the gallery's PHOTOS array, loading each
 * photo from a URL built by ImageUrlUtil. The context must be a GalleryActivity, because its
 * overlay view is moved onto whichever photo gains focus. When a photo gains focus it is scaled up
 * and the overlay is shown and resized to the scaled bounds. When it loses focus its scale is
 * reset.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.GalleryActivity;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;

public class GalleryAdapter extends BaseAdapter {
    private Context                context;
    private GalleryEntry.Gallery   gallery;
    private GalleryActivity        activity;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, so nothing
     * depends on its value between calls.
     */
    private GalleryHolder          holder;

    public GalleryAdapter(Context context, GalleryEntry.Gallery gallery) {
        this.context = context;
        // The cast throws ClassCastException for any context that is not a GalleryActivity, and
        // the focus handling needs that activity's overlay.
        activity = (GalleryActivity) context;
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        return gallery.PHOTOS.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public String buildImageUrl(String url) {
        // A null photo entry becomes an empty string, so Uri.parse is never passed null.
        return url == null ? "" : ImageUrlUtil.toImageUrl(url);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new GalleryHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_gallery_iteam, null);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.fragment_musiclist_imageView1);
            view.setTag(holder);
        } else {
            holder = (GalleryHolder) view.getTag();
        }
        // The listener is replaced on every bind, including for recycled views; it does not use
        // position, so any row can reuse it.
        holder.image.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus==true) {
                    activity.overlay.setVisibility(View.VISIBLE);
                    scaleFocusedView(v, FocusUtils.focusSpacing);
                } else {
                    ViewScaleUtils.resetScale(v);
                }
            }
        });
        holder.image.setImageURI(Uri.parse(buildImageUrl(gallery.PHOTOS[position])));
        return view;
    }

    public void scaleFocusedView(View view, float scale) {
        int location[] = new int[2];
        // The factor is read before scaleView runs, and the overlay size uses this factor rather
        // than the raw spacing argument.
        float scaleFactor = ViewScaleUtils.getScaleFactor(view, scale);
        ViewScaleUtils.scaleView(view, scale);
        view.getLocationInWindow(location);
        // Example: width 200 with scaleFactor 1.1 gives offsetX = (200 - 220) / 2 = -10, so the
        // overlay starts 10 pixels left of the view's window position and is 220 wide.
        float offsetX = (view.getWidth() - view.getWidth() * scaleFactor) / 2;
        float offsetY = (view.getHeight() - view.getHeight() * scaleFactor) / 2;
        activity.overlay.moveTo(offsetX + location[0],
                offsetY + location[1],
                (int) (view.getWidth() * scaleFactor),
                (int) (view.getHeight() * scaleFactor));
    }

    public class GalleryHolder {
        SimpleDraweeView image;
    }
}
