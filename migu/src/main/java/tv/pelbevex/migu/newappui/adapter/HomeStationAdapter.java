/*
 * Feeds a RecyclerView with one picture tile for each entry of albums.datas, loading each image
 * through ImageUrlUtil into a Fresco SimpleDraweeView. Click, focus and key events on each tile's
 * layout are passed to the three listener interfaces, which callers set through the setters, along
 * with the item's adapter position where the interface takes one. Every bind and count reads the
 * album list directly, so it must stay non-null while the adapter is attached.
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

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;

public class HomeStationAdapter extends RecyclerView.Adapter<HomeStationAdapter.HomeStationViewHolder>{
    private Context context = null;

    /**
     * Source data for getItemCount and bindItem, which read albums.datas by position; a change to
     * that list shows only after a RecyclerView notify call.
     */
    private MusicAlbumEntity.MM albums = null;
    /**
     * Each listener stays null until its setter runs; click and focus events are dropped while
     * their listener is null.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnItemFocusListener onItemFocusListener = null;
    private OnItemKeyListener onItemKeyListener = null;
    public HomeStationAdapter(Context context,MusicAlbumEntity.MM albums){
        this.context = context;
        this.albums = albums;
    }

    @Override
    public HomeStationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateViewHolder(parent,viewType);
    }
    public HomeStationViewHolder inflateViewHolder(ViewGroup parent,int vieType){
        // Inflated with a null root, so layout_ attributes on the tile's root view are not applied
        // and the RecyclerView's layout manager supplies default layout params.
        View item = LayoutInflater.from(context).inflate(R.layout.layout_box_homestation,null);
        return new HomeStationViewHolder(item);
    }

    /**
     * resolve the picture URL from the server
     *
     * @param s picture url from server
     * @return final picture url
     */
    public String resolvePictureUrl(String s) {
        // A null server URL becomes an empty string instead of reaching ImageUrlUtil.
        return (s == null ? "" : ImageUrlUtil.toImageUrl(s));
    }

    public void bindItem(final HomeStationViewHolder holder,final int position){

        // The bind position picks the entry, and the three listeners below are replaced on each
        // rebind of a recycled holder, so a holder never keeps more than one of each.
        holder.pictureView.setImageURI(Uri.parse(resolvePictureUrl(albums.datas.get(position).PICTURE_URL)));
        // The tag holds the position at bind time. The listeners report holder.getAdapterPosition(), read when the
        // event fires.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(onItemFocusListener != null){
                    onItemFocusListener.onFocusChange2(v, holder.getAdapterPosition(), hasFocus);
                }
            }
        });
        holder.itemLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // There is no null check here, unlike the click and focus handlers, so
                // setOnItemKeyListener must be called before any tile can receive a key event; its
                // return value decides whether the event is consumed.
                return onItemKeyListener.onKey2(v,keyCode,event);
            }
        });

    }


    @Override
    public void onBindViewHolder(HomeStationViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // One tile per entry of albums.datas.
        return albums.datas.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
    public void setOnItemFocusListener(OnItemFocusListener listener){
        this.onItemFocusListener = listener;
    }
    public void setOnItemKeyListener(OnItemKeyListener listener){
        this.onItemKeyListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int containerPosition);
    }
    public interface  OnItemFocusListener{
        void onFocusChange2(View view,int containerPosition,boolean hasFocus);
    }
    public interface OnItemKeyListener{
        boolean onKey2(View view, int keyCode, KeyEvent keyEvent);
    }
    /**
     * Holds the tile's clickable layout and its picture view, looked up once per inflation; both
     * ids must exist in layout_box_homestation.
     */
    class HomeStationViewHolder  extends RecyclerView.ViewHolder{
        RelativeLayout itemLayout;
        SimpleDraweeView pictureView ;
        public HomeStationViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout_iteam);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.item_imageView);
        }
    }
}
