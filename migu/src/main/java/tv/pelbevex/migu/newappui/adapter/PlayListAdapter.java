/*
 * Shows the user's playlists as cards in a RecyclerView hosted by MySongListActivity, with a
 * normal mode and an edit mode switched by setEditMode. In normal mode a card click logs an event
 * through MusicAgent, hands the playlist entry to OftenListenSongActivity through MyApplication's
 * transfer store and starts that activity for a result; focus changes go to the optional focus
 * callback. In edit mode each click toggles the entry in the activity's public playLists
 * collection, which holds the selection, and the delete icon's tag and artwork mirror that
 * membership. The context must be a MySongListActivity, because both modes cast it to reach
 * playLists, setSearchNum and startActivityForResult.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MySongListActivity;
import tv.pelbevex.migu.newappui.activities.OftenListenSongActivity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.entry.PlayListEntry;

public class PlayListAdapter extends RecyclerView.Adapter {
    private Context context = null;
    private PlayListEntry playList = null;
    private OnItemFocusChangeListener itemFocusListener = null;
    private boolean inEditMode;
    private String sourceName;
    /**
     * Static and assignable, so it is shared by all instances; edit-mode focus handling divides by
     * it to get the number passed to setSearchNum.
     */
    public static int columnCount = 4;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPlayListView(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindPlayListItem((PlayListViewHolder) viewHolder,i);
    }

    /**
     * Only called in normal mode; edit mode installs its own focus handling instead.
     */
    public interface OnItemFocusChangeListener {
        public void onFocusChange6(View view, int postion, boolean isFocused);
    }


    public PlayListAdapter(Context context,PlayListEntry playList,String sourceName){
        this.context = context;
        this.sourceName = sourceName;
        this.playList=playList;

    }

    /**
     * Rebinds all rows so icon visibility, picture alpha and listeners switch modes together.
     */
    public void setEditMode(boolean b){
        inEditMode=b;
        notifyDataSetChanged();
    }

    public PlayListViewHolder createPlayListView(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_mylist_iteam,null);
        PlayListViewHolder holder = new PlayListViewHolder(v);


        return holder;
    }

    /**
     * Null URLs become an empty string without calling formatUrl; anything else goes through
     * ImageUrlUtil.formatUrl.
     */
    public String resolveUrl(String tipsUrl){
        if(tipsUrl == null){
            return "";
        }

        return ImageUrlUtil.formatUrl(tipsUrl);
    }

    /**
     * The listeners set here capture the bind-time position rather than reading getAdapterPosition
     * at event time, so they depend on a rebind after any change to the list.
     */
    public void bindPlayListItem(final PlayListViewHolder holder,final int position) {
        holder.itemView.setTag(position);
        holder.nameText.setText(playList.playList.get(position).name);
        holder.pictureView.setImageURI(Uri.parse(resolveUrl(playList.playList.get(position).coverPhoto)));
        holder.itemLayout.setTag(position);
        // In edit mode the item starts selected when the activity's playLists already holds it.
        final boolean selected = inEditMode && ((MySongListActivity)context).playLists.contains(playList.playList.get(position));
        // The tag is this view's copy of the selection and is what the click and focus listeners
        // test, instead of searching playLists again.
        holder.deleteIcon.setTag(selected ? 1 : 0);
        // Normal mode hides the delete icon and sets the picture's alpha back to 0xff.
        if (!inEditMode) {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.pictureView.setAlpha(0xff);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event pairs the adapter's sourceName with the playlist name;
                    // buildEventParams sets the keys they go under.
                    MusicAgent.onEvent(context, "event_secondary_click", buildEventParams(sourceName, playList.playList.get(position).name));
                    Intent intent=new Intent(context,OftenListenSongActivity.class);
                    // The whole entry travels through MyApplication's transfer store under
                    // "extra_play_list_id", while the Intent carries only its name; the result
                    // returns to MySongListActivity under request code 5.
                    MyApplication.putTransfer("extra_play_list_id",playList.playList.get(position));

                    intent.putExtra("audio_track_title",playList.playList.get(position).name);

                    ((MySongListActivity) context).startActivityForResult(intent, 5);
                }
            });

            holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(itemFocusListener != null){
                        itemFocusListener.onFocusChange6(v,holder.getAdapterPosition(),hasFocus);
                    }
                }
            });
        }else{
            // Edit mode dims the picture and shows the delete icon with artwork matching the
            // item's current selection.
            holder.pictureView.setAlpha(100);
            holder.deleteIcon .setVisibility(View.VISIBLE);
            holder.deleteIcon.setBackgroundResource(selected ? R.drawable.my_songlist_select : R.drawable.my_songlist_normal);
            // tag 1 marks the item as selected for deletion
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         // Each click flips the tag, the playLists membership
                                                         // and the icon artwork together, so the three stay
                                                         // in step; a second click on the same card undoes
                                                         // the first.
                                                         if ((Integer) holder.deleteIcon.getTag() == 1){
                                                             holder.deleteIcon.setTag(0);
                                                             ((MySongListActivity)context).playLists.remove(playList.playList.get(position));
                                                             holder.deleteIcon.setBackgroundResource(R.drawable.my_songlist_normal);
                                                         }else {
                                                             holder.deleteIcon.setTag(1);
                                                             ((MySongListActivity)context).playLists.add(playList.playList.get(position));
                                                             holder.deleteIcon.setBackgroundResource(R.drawable.my_songlist_select);
                                                         }
                                                     }
                                                 });
            // In edit mode focus changes are not forwarded to itemFocusListener.
            holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the icon shows the selected artwork even for an unselected item,
                    // and setSearchNum receives position / 2 / columnCount + 1 in integer
                    // arithmetic: position 17 with columnCount 4 gives 17 / 2 = 8, 8 / 4 = 2, plus
                    // 1 = 3.
                    if(hasFocus){

                        ((MySongListActivity) context).setSearchNum(position / 2 / columnCount + 1);
                        holder.deleteIcon.setBackgroundResource(R.drawable.my_songlist_select);

                    } else {
                        // Losing focus resets the view's scale and returns the icon to normal
                        // artwork unless the tag still marks the item selected.
                        ViewScaleUtils.resetScale(v);
                        if ((Integer) holder.deleteIcon.getTag() != 1){
                            holder.deleteIcon.setBackgroundResource(R.drawable.my_songlist_normal);
                        }

                    }
                }
            });
        }
    }

    /**
     * The first argument is stored under album_name and the second under product_name, with
     * event_num fixed at 805; the click handler passes sourceName first and the playlist name
     * second.
     */
    private HashMap<String, String> buildEventParams(String source,String productid){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_name", productid);
        params.put("album_name", source);
        params.put("event_num", "805");
        return params;
    }

    /**
     * Holds the four child views found once per holder; deleteIcon's tag carries the edit-mode
     * selection flag.
     */
    class PlayListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        SimpleDraweeView pictureView;
        ImageView deleteIcon;

        public PlayListViewHolder(final View itemView) {
            super(itemView);
            deleteIcon=(ImageView)itemView.findViewById(R.id.mysong_delete);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout_iteam);
            nameText = (TextView) itemView.findViewById(R.id.item_textView);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.item_imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Must match the list that bindPlayListItem indexes, since both read playList.playList.
        return playList.playList.size();
    }


    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        this.itemFocusListener = listener;

    }


}
