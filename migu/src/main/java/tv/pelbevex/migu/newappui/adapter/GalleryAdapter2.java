/*
 * Shows a gallery list as RecyclerView cells, each with a title and an optional thumbnail, backed
 * by entry.data. A click stores the chosen item in MyApplication's transfer map under
 * "gallery_iteam" and starts GalleryActivity for a result with request code 4 through the host
 * activity. Gaining focus writes a page number into one of two counters on the host, picked by
 * isFirstScreen. Only the first two positions get a key listener, which sends left D-pad presses
 * to leftView.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.GalleryActivity;
import tv.pelbevex.migu.newappui.activities.MiguGalleryActivity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;

public class GalleryAdapter2 extends RecyclerView.Adapter implements View.OnKeyListener{

    private Context context = null;
    private GalleryEntry entry = null;
    private MiguGalleryActivity activity;
    private View leftView;
    public static int pageSize = 4;
    private boolean isFirstScreen;

    public GalleryAdapter2(Context barContext, GalleryEntry entry, View leftView, boolean isFirstScreen){
        this.leftView = leftView;
        this.context = barContext;
        this.isFirstScreen = isFirstScreen;
        // The cast needs barContext to be a MiguGalleryActivity; any other context makes the
        // constructor throw ClassCastException.
        activity = (MiguGalleryActivity) context;
        this.entry = entry;
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        SimpleDraweeView thumbImage;
        TextView titleText;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.main_relativeLayout);
            titleText = (TextView) itemView.findViewById(R.id.mv_name_textview);
            thumbImage = (SimpleDraweeView) itemView.findViewById(R.id.fragment_musiclist_imageView1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem( (GalleryViewHolder) holder, position);
    }

    public GalleryViewHolder createGalleryHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_ attributes, so the RecyclerView's
        // layout manager supplies default layout params for the cell.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_iteam_gallery,
                null);
        return new GalleryViewHolder(itemView);
    }

    public String resolveThumbPath(String url) {
        // A null thumbnail path becomes an empty string instead of being passed to convertUrl.
        return url == null ? "" : ImageUrlUtil.convertUrl(url);
    }

    @Override
    public int getItemCount() {
        return entry.data.size();
    }

    public void bindItem(final GalleryViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        holder.titleText.setText(entry.data.get(position).TITLE);
        // The thumbnail is loaded only when the item has at least one photo; otherwise the image
        // is cleared so a recycled holder doesn't keep the previous item's picture.
        if (entry.data.get(position).PHOTOS != null && entry.data.get(position).PHOTOS.length >0){
            holder.thumbImage.setImageURI(Uri.parse(resolveThumbPath(entry.data.get(position).THUMB_PATH)));
        } else {
            holder.thumbImage.setImageURI((Uri) null);
        }
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryActivity.class);
                MyApplication.putTransfer("gallery_iteam", entry.data.get(position));
                activity.startActivityForResult(intent, 4);
            }
        });
        // Positions 0 and 1 get the left-key handler; every other position has it explicitly
        // removed because holders are recycled across positions.
        if (position < 2)
            holder.container.setOnKeyListener(this);
        else
            holder.container.setOnKeyListener(null);
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The page number counts two positions as one step and pageSize steps per
                    // page, so a page spans 8 positions: position 9 gives 9/2 = 4, 4/4 = 1, shown
                    // as "2". The sum is computed as an int before the empty string turns it into
                    // text.
                    if (isFirstScreen)
                        activity.miguNumView.setText((position / 2)/pageSize + 1 + "");
                    else
                        activity.myNumView.setText((position / 2)/pageSize +1 +"");
                }else{
                    // Losing focus resets the thumbnail's scale; nothing in this listener scales
                    // it on gain.
                    ViewScaleUtils.resetScale(holder.thumbImage);
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    leftView.requestFocus();
                    break;
                }

            }
        }
        // Returns false even after moving focus, so the key event is not consumed and default
        // handling still runs.
        return false;
    }
}
