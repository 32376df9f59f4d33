/*
 * Feeds a RecyclerView with music-video cards, each showing a picture, a name and a singer from
 * one entry of albums.datas. Only the picture view gets click, focus and key listeners, and their
 * events go to the three Mv listener interfaces with the item's position where the interface takes
 * one. Set the listeners through the setters before the list takes input. The album list must stay
 * non-null because every bind and count reads it.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.entity.MusicAlbumEntity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;

public class MvAdapter extends RecyclerView.Adapter<MvAdapter.MvViewHolder>{
    private Context context = null;

    /**
     * Shared by getItemCount and bindItem; entries are looked up by position on each bind.
     */
    private MusicAlbumEntity.MM albums = null;
    /**
     * Null until set; click and focus callbacks are skipped while their listener is null.
     */
    private MvItemClickListener onItemClickListener = null;
    private MvItemFocusListener onItemFocusListener = null;
    private MvItemKeyListener onItemKeyListener = null;

    public MvAdapter(Context context,MusicAlbumEntity.MM albums){
        this.context = context;
        this.albums = albums;
    }

    @Override
    public MvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  inflateViewHolder(parent,viewType);
    }
    public MvViewHolder inflateViewHolder(ViewGroup parent,int vieType){
        // A null root means the item_six root's layout_ attributes are not applied; the
        // RecyclerView's layout manager gives default layout params instead.
        View item = LayoutInflater.from(context).inflate(R.layout.item_six,null);
        return new MvViewHolder(item);
    }

    /**
     * resolve the picture URL from the server
     *
     * @param s picture url from server
     * @return final picture url
     */
    public String resolvePictureUrl(String s) {
        // Null picture URLs map to an empty string rather than being passed to ImageUrlUtil.
        return (s == null ? "" : ImageUrlUtil.toImageUrl(s));
    }

    public void bindItem(final MvViewHolder holder,final int position){
        // Both itemView and pictureView carry the bind-time position as their tag; none of the
        // listeners below read it.
        holder.itemView.setTag(position);
        holder.nameText.setText(albums.datas.get(position).NAME);
        holder.singerText.setText(albums.datas.get(position).SINGER_NAME);
        // A null PICTURE_URL reaches Uri.parse as an empty string through resolvePictureUrl.
        holder.pictureView.setImageURI(Uri.parse(resolvePictureUrl(albums.datas.get(position).PICTURE_URL)));
        holder.pictureView.setTag(position);
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // Listeners get holder.getAdapterPosition(), read when the event fires, not the captured
                    // position.
                    onItemClickListener.onItemClick(v,holder.getAdapterPosition());
                }
            }
        });

        // Fires both when focus is gained and when it is lost; hasFocus tells the listener which.
        holder.pictureView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(onItemFocusListener != null){
                    onItemFocusListener.onFocusChange3(v, holder.getAdapterPosition(), hasFocus);
                }
            }
        });
        holder.pictureView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // No null check: the key listener must be set before the picture can take a key
                // event, and its return value decides whether the event is consumed.
                return onItemKeyListener.onKey3(v, keyCode, event);
            }
        });

    }


    @Override
    public void onBindViewHolder(MvViewHolder viewHolder, int i) {
        bindItem(viewHolder,i);
    }

    @Override
    public int getItemCount() {
        // One card per entry of albums.datas.
        return albums.datas.size();
    }


    public void setOnItemClickListener(MvItemClickListener listener){
        this.onItemClickListener = listener;
    }
    public void setOnItemFocusListener(MvItemFocusListener listener){
        this.onItemFocusListener = listener;
    }
    public void setOnItemKeyListener(MvItemKeyListener listener){
        this.onItemKeyListener = listener;
    }
    public interface MvItemClickListener{
        void onItemClick(View view, int containerPosition);
    }
    public interface  MvItemFocusListener{
        void onFocusChange3(View view,int containerPosition,boolean hasFocus);
    }
    public interface MvItemKeyListener{
        boolean onKey3(View view, int keyCode, KeyEvent keyEvent);
    }

    /**
     * Views are looked up once per inflated item_six layout; each id must exist there or its field
     * is null.
     */
    class MvViewHolder  extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView singerText;
        SimpleDraweeView pictureView ;
        public MvViewHolder(View itemView) {
            super(itemView);

            nameText = ((TextView) itemView.findViewById(R.id.mv_name_textview));
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.fragment_musiclist_imageView1);
            singerText = (TextView) itemView.findViewById(R.id.singer_name_textview);

        }
    }
}
