/*
 * Feeds a RecyclerView with one card per entry in the datas list of a MusicAlbumEntity.MM.
 * onCreateViewHolder inflates item_five into an AlbumViewHolder, and onBindViewHolder fills its
 * label image, name and picture from the entry at that position. The bind step also attaches
 * click, focus and key listeners to the card's RelativeLayout. Each listener forwards to the
 * matching callback registered through the setters, passing the holder's adapter position at event
 * time. The item count follows datas.size(), so albumInfo and its datas must be non-null before
 * the list is laid out.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;

public class MusicAlbumAdapter extends RecyclerView.Adapter {
    private Context context = null;
    /**
     * Source for every bind and for the item count; it is read live, so changes to its datas must
     * be followed by a notify call on this adapter.
     */
    private MusicAlbumEntity.MM albumInfo = null;
    private OnItemClickListener itemClickListener = null;
    private OnItemFocusChangeListener itemFocusListener = null;
    private OnItemKeyListener itemKeyListener = null;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAlbumView(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindAlbumItem((AlbumViewHolder) viewHolder,i);
    }

    /**
     * Receives the clicked card view and the card's adapter position when the click happens.
     */
    public static interface OnItemClickListener {
        public void onClick2(View view, int postion);
    }

    public static interface OnItemFocusChangeListener {
        public void onFocusChange4(View view, int postion, boolean isFocused);
    }

    /**
     * The returned boolean becomes the card's key-handling result, so true consumes the event.
     */
    public static interface OnItemKeyListener {
        public boolean onKey4(View view, int postion, KeyEvent event);
    }

    public MusicAlbumAdapter(Context context,MusicAlbumEntity.MM albumInfo){
        this.context = context;
        this.albumInfo = albumInfo;
    }
    public AlbumViewHolder createAlbumView(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_five,null);
        AlbumViewHolder holder = new AlbumViewHolder(v);


        return holder;
    }

    /**
     * A null URL becomes an empty string instead of reaching formatUrl; any other value is
     * formatted by ImageUrlUtil before Uri.parse.
     */
    public String resolveUrl(String tipsUrl){
        if(tipsUrl == null){
            return "";
        }

        return ImageUrlUtil.formatUrl(tipsUrl);
    }

    /**
     * Listeners are set again on every bind, replacing those left from the holder's previous row.
     * They call holder.getAdapterPosition() when the event fires rather than using the bound
     * position, so they report the row's current place after items shift; that call returns
     * RecyclerView.NO_POSITION (-1) while the holder is being removed.
     */
    public void bindAlbumItem(final AlbumViewHolder holder,final int position) {
        holder.itemView.setTag(position);
        holder.tipsView.setImageURI(Uri.parse(resolveUrl(albumInfo.datas.get(position).LABEL_URL)));
        holder.nameText.setText(albumInfo.datas.get(position).NAME);
        holder.pictureView.setImageURI(Uri.parse(resolveUrl(albumInfo.datas.get(position).PICTURE_URL)));

        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onClick2(v,holder.getAdapterPosition());
                }
            }
        });

        holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(itemFocusListener != null){
                    itemFocusListener.onFocusChange4(v,holder.getAdapterPosition(),hasFocus);
                }
            }
        });

        // Returning false when no key callback is set leaves the event to default handling, such
        // as focus movement.
        holder.itemLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (itemKeyListener != null) {
                    return itemKeyListener.onKey4(v, holder.getAdapterPosition(), event);
                }
                return false;
            }
        });
    }

    /**
     * Finds the four child views once per holder, so binding only sets content.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        SimpleDraweeView pictureView;
        SimpleDraweeView tipsView;

        public AlbumViewHolder(final View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout_iteam);
            nameText = (TextView) itemView.findViewById(R.id.item_textView);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.item_imageView);
            tipsView = (SimpleDraweeView) itemView.findViewById(R.id.item_tips);
        }
    }

    /**
     * Must match the list that bindAlbumItem indexes, since both read albumInfo.datas.
     */
    @Override
    public int getItemCount() {
        return albumInfo.datas.size();
    }

    /**
     * Only one listener is kept per kind; a later call replaces the earlier one, and null stops
     * forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;

    }
    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        this.itemFocusListener = listener;

    }

    public void setOnItemKeyListener(OnItemKeyListener listener) {
        this.itemKeyListener = listener;

    }

}
