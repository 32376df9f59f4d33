/*
 * Shows a list of singers from a SingerListEntry in a RecyclerView, giving each row a name and a
 * remote picture. onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and
 * bindItem, and the image view carries the row's click, focus and key handlers. Those handlers
 * forward to caller-set listeners through the setters. The listener fields are read when an event
 * fires, so they can be set in any order relative to binding.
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
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.webservice.entry.SingerListEntry;

public class SingerListAdapter extends RecyclerView.Adapter{

    private Context context=null;
    /**
     * The caller's entry is kept by reference, and its inner data list supplies both the count and
     * each row.
     */
    private SingerListEntry data=null;
    private OnItemClickListener clickListener=null;
    private OnItemFocusChangeListener focusListener=null;
    private OnItemKeyListener keyListener=null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      // The cast holds because onCreateViewHolder only ever creates SingerViewHolder instances.
      bindItem((SingerViewHolder)viewHolder,i);
    }

    public SingerListAdapter(Context context,SingerListEntry data)
    {
        this.context=context;
        this.data=data;
    }

    class SingerViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        SimpleDraweeView imageView;
        public SingerViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView) itemView.findViewById(R.id.mv_name_textview);
            // The ids are looked up once here. A layout without either id would leave the field
            // null and make bindItem fail.
            imageView=(SimpleDraweeView) itemView.findViewById(R.id.fragment_musiclist_imageView1);
        }
    }

    public SingerViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater=LayoutInflater.from(context);
        // Inflated without a parent, so the root view's layout_ attributes from singer_iteam_six
        // are not resolved against the RecyclerView.
        View view=inflater.inflate(R.layout.singer_iteam_six,null);
        SingerViewHolder holder=new SingerViewHolder(view);
        return holder;
    }

    /**
     * A null url yields an empty string, and any other url is rewritten by
     * ImageUrlUtil.getImageUrl.
     */
    public String resolveUrl(String url)
    {
        return url==null?"":ImageUrlUtil.getImageUrl(url);
    }
    public void bindItem(final SingerViewHolder holder, final int i)
    {
        holder.itemView.setTag(i);
        holder.nameView.setText(data.data.get(i).NAME);
        holder.imageView.setImageURI(Uri.parse(resolveUrl(data.data.get(i).PICTURE_URL)));
        // The image view is tagged with the position at bind time, matching the tag on itemView.
        holder.imageView.setTag(i);
        // Click, focus and key events are bound to the image view, not the item root. The
        // listeners are replaced on every bind, and the reported position comes from holder.getAdapterPosition()
        // when the event fires.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(clickListener!=null)
                {
                    clickListener.onItemClick(view,holder.getAdapterPosition());
                }
            }
        });
        holder.imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (focusListener!=null)
                {
                    focusListener.onItemFocusChange(view,holder.getAdapterPosition(),b);
                }
            }
        });
        // Within onKey, i is the key code and not the bound position. The listener's return value
        // tells the view whether the key was handled.
        holder.imageView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return keyListener.onItemKey(view,i,keyEvent);
            }
        });

    }
    @Override
    public int getItemCount() {
        // The row count equals the size of data.data.
        return data.data.size();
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
     * Affects rows already on screen as well, since the click handler reads clickListener at click
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener l) {
        this.focusListener = l;
    }

    public void setOnItemKeyListener(OnItemKeyListener l) {
        this.keyListener = l;
    }
}
