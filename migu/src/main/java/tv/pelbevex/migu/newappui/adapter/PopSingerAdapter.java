/*
 * Binds a grid or list of popular singers, held in album.datas, to a RecyclerView, with a name and
 * a remote picture for each singer. onCreateViewHolder and onBindViewHolder delegate to
 * inflateViewHolder and bindItem. bindItem attaches click, focus and key handlers to each row's
 * container. Those handlers forward to listeners the caller sets through the three setters, which
 * may be set before or after binding because the fields are read when the event fires.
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

public class PopSingerAdapter extends RecyclerView.Adapter{

    private Context context=null;
    /**
     * The album is used as given, and getItemCount and bindItem read its datas list directly.
     * Changes to that list show only after the caller notifies the adapter.
     */
    private MusicAlbumEntity.MM album=null;
    private OnItemClickListener itemClickListener=null;
    private OnItemFocusChangeListener focusListener=null;
    private OnItemKeyListener keyListener=null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return  inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      // The cast is valid only because onCreateViewHolder always returns a PopSingerViewHolder.
      bindItem((PopSingerViewHolder)viewHolder,i);
    }
    public PopSingerAdapter(Context context, MusicAlbumEntity.MM album)
    {
        this.context=context;
        this.album=album;
    }


    /**
     * Looks up the container, name and image views once per holder, so binding does not search the
     * tree again.
     */
    class PopSingerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameView;
        SimpleDraweeView imageView;

        public PopSingerViewHolder(View itemView) {
            super(itemView);
            container=(RelativeLayout) itemView.findViewById(R.id.relativelayout_iteam);
            nameView=(TextView) itemView.findViewById(R.id.item_hyn_text);
            imageView=(SimpleDraweeView) itemView.findViewById(R.id.item_hyn_img);
        };
    }

    public PopSingerViewHolder inflateViewHolder(ViewGroup viewGroup, int position){
        LayoutInflater inflater=LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout_ attributes in item_popsinger are not
        // applied from a parent.
        View view=inflater.inflate(R.layout.item_popsinger,null);
        PopSingerViewHolder holder=new PopSingerViewHolder(view);
        return holder;
    }

    /**
     * A null url becomes an empty string instead of being passed to ImageUrlUtil.getImageUrl. Any
     * other url is rewritten by that helper.
     */
    public String resolveUrl(String url)
    {
        return url==null?"":ImageUrlUtil.getImageUrl(url);
    }
    public void bindItem(final PopSingerViewHolder holder, final int i)
    {
        // Both the root and the container are tagged with the bound position. That tag can go
        // stale after items move, unlike getAdapterPosition.
        holder.itemView.setTag(i);
        holder.nameView.setText(album.datas.get(i).NAME);
        holder.imageView.setImageURI(Uri.parse(resolveUrl(album.datas.get(i).PICTURE_URL)));
        holder.container.setTag(i);
        // The listeners are replaced on every bind, so a recycled holder never keeps an earlier
        // item's handler. Click and focus report holder.getAdapterPosition() when the event fires, not the i
        // captured here.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(itemClickListener!=null)
                {
                    itemClickListener.onItemClick(view,holder.getAdapterPosition());
                }
            }
        });
        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (focusListener!=null)
                {
                    focusListener.onItemFocusChange(view,holder.getAdapterPosition(),b);
                }
            }
        });
        // Inside onKey, the parameter i is the key code, which shadows the bound position. The
        // listener's return value decides whether the key event is consumed.
        holder.container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return keyListener.onItemKey(view,i,keyEvent);
            }
        });

    }
    @Override
    public int getItemCount() {
        // One item per entry in album.datas.
        return album.datas.size();
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }
    public interface OnItemFocusChangeListener{
        public void onItemFocusChange(View view, int position, boolean focus);
    }
    public interface OnItemKeyListener{
        public boolean onItemKey(View view, int keycode, KeyEvent event);
    }
    /**
     * Takes effect for rows already bound, because the click handler reads this field when
     * clicked. Passing null stops click reports.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener l) {
        this.focusListener = l;
    }

    public void setOnItemKeyListener(OnItemKeyListener l) {
        this.keyListener = l;
    }
}
