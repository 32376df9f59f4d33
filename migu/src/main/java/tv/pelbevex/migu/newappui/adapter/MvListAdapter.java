/*
 * RecyclerView adapter for MV entries arranged in rows of columnCount cells. It pads the list with
 * invisible cells so the item count fills whole three-row pages. Each real cell shows a cover
 * image and a name, and forwards focus, click and edge key presses to the listeners that
 * TvListAdapter holds. LEFT on the first column and UP on the top row go to keyListener so the
 * owner can move focus out of the grid. All other keys fall through to default handling.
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

import java.util.List;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public class MvListAdapter extends TvListAdapter {
    private Context context;
    private List<MVAlbumEntry.MV> mvs;
    /**
     * Static, so every instance shares it; both the edge-key checks and the page padding depend on
     * the grid really having this many columns.
     */
    public static int columnCount = 4;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMvHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMv((MvHolder)holder,position);
    }

    public MvListAdapter(Context context, List<MVAlbumEntry.MV> mvs) {
        this.context = context;
        this.mvs = mvs;
    }

    public MvHolder createMvHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.layout_singer_information_mv_iteam, parent, false);
        return new MvHolder(view);
    }

    public void bindMv(final MvHolder holder, final int position) {
        // Padding positions at or beyond mvs.size() are hidden rather than removed, so they keep
        // their place in the grid, and no listeners or content are set for them here.
        if(position >= mvs.size()){
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.cover.setImageURI(Uri.parse(ImageUrlUtil.toImageUrl(mvs.get(position).COVER_URL)));
            holder.title.setText(mvs.get(position).CONTENT_NAME);
            holder.cover.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (itemFocusListener != null) {
                        // position is the adapter position captured at this bind, not re-read when
                        // focus changes.
                        itemFocusListener.onItemFocus(view,position,b);
                    }
                }
            });
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            holder.cover.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Example with 4 columns: position 8 gives 8 % 4 = 0, so it is in the
                        // first column and LEFT goes to keyListener. Position 5 gives 5 / 4 = 1,
                        // so UP there is not forwarded.
                        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position%columnCount == 0){
                            if (keyListener != null) {
                               return keyListener.onKey(keyCode, keyEvent);
                            }
                        }  else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position/columnCount == 0){
                            if (keyListener != null) {
                                return keyListener.onKey(keyCode, keyEvent);
                            }
                        }
                    }
                    // Returning false leaves normal focus search in place for key-up events, for
                    // non-edge presses and for edge presses when keyListener is null.
                    return false;
                }
            });
        }


    }

    // Pads the list with hidden cells up to whole pages of three rows
    @Override
    public int getItemCount() {
        // Example: with 4 columns a page holds 12 cells, so 14 items get (12 - 14 % 12) % 12 = 10
        // padding cells, 24 in all. Exactly 12 items get (12 - 0) % 12 = 0, and an empty list also
        // gives 0.
        return mvs.size()+(columnCount*3 - mvs.size()%(columnCount*3))%(columnCount*3);
    }

    public class MvHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView cover;

        public MvHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.song_name);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.song_img);
        }
    }
}
