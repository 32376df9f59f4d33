/*
 * Adapts the datas list of an AllMVThemeEntry.MVTheme to a RecyclerView, one card per MV entry.
 * onCreateViewHolder inflates iteam_mv into an MvViewHolder. onBindViewHolder sets the label
 * image, title, singer text and picture from the entry at that position, and wires click, focus
 * and key listeners on the card's RelativeLayout. Those listeners forward to the callbacks given
 * through the three setters, with the holder's adapter position read when the event fires; with no
 * callback set, clicks and focus changes are ignored and keys are left unhandled. getItemCount
 * reads datas.size() directly, so mvTheme and its datas must exist before the list is laid out.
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
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.webservice.entry.AllMVThemeEntry;

public class MvThemeAdapter extends RecyclerView.Adapter {
    private Context context = null;
    /**
     * Read on every bind and count rather than copied, so edits to its datas need a matching
     * notify call here.
     */
    private AllMVThemeEntry.MVTheme mvTheme = null;
    private OnItemClickListener itemClickListener = null;
    private OnItemFocusChangeListener itemFocusListener = null;
    private OnItemKeyListener itemKeyListener = null;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMvView(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindMvItem((MvViewHolder) viewHolder,i);
    }


    /**
     * Gets the clicked card and its adapter position at click time.
     */
    public static interface OnItemClickListener {
        public void onClick3(View view, int postion);
    }

    public static interface OnItemFocusChangeListener {
        public void onFocusChange5(View view, int postion, boolean isFocused);
    }

    /**
     * Whatever this returns is returned from the card's key listener, so true consumes the key.
     */
    public static interface OnItemKeyListener {
        public boolean onKey5(View view, int postion, KeyEvent event);
    }

    public MvThemeAdapter(Context context,AllMVThemeEntry.MVTheme mvTheme){
        this.context = context;
        this.mvTheme = mvTheme;
    }
    public MvViewHolder createMvView(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.iteam_mv,null);
        MvViewHolder holder = new MvViewHolder(v);


        return holder;
    }

    /**
     * Null URLs map to an empty string and skip formatUrl; others pass through
     * ImageUrlUtil.formatUrl before the caller parses them.
     */
    public String resolveUrl(String tipsUrl){
        if(tipsUrl == null){
            return "";
        }

        return ImageUrlUtil.formatUrl(tipsUrl);
    }

    /**
     * Every bind installs fresh listeners, overriding those from the holder's earlier row.
     * Positions come from holder.getAdapterPosition() when the event fires, which follows later
     * item moves but yields RecyclerView.NO_POSITION (-1) for a holder being removed.
     */
    public void bindMvItem(final MvViewHolder holder,final int position) {
        holder.itemView.setTag(position);
        holder.tipsView.setImageURI(Uri.parse(resolveUrl(mvTheme.datas.get(position).LABEL_URL)));
        holder.nameText.setText(mvTheme.datas.get(position).NAME);
        holder.singerText.setText(mvTheme.datas.get(position).SINGER);
        holder.pictureView.setImageURI(Uri.parse(resolveUrl(mvTheme.datas.get(position).PICTURE_URL)));

        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onClick3(v,holder.getAdapterPosition());
                }
            }
        });

        holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(itemFocusListener != null){
                    itemFocusListener.onFocusChange5(v,holder.getAdapterPosition(),hasFocus);
                }
            }
        });

        // Without a key callback the method returns false, so default key handling such as focus
        // navigation still runs.
        holder.itemLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (itemKeyListener != null) {
                    return itemKeyListener.onKey5(v, holder.getAdapterPosition(), event);
                }
                return false;
            }
        });
    }

    /**
     * Resolves the five child views once per holder so each bind only assigns data.
     */
    class MvViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        SimpleDraweeView pictureView;
        TextView singerText;
        SimpleDraweeView tipsView;

        public MvViewHolder(final View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.mv_name_textview);
            pictureView = (SimpleDraweeView) itemView.findViewById(R.id.item_imageView);
            singerText = (TextView) itemView.findViewById(R.id.singer_name_textview);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout_iteam);
            tipsView = (SimpleDraweeView) itemView.findViewById(R.id.item_tips);
        }
    }

    /**
     * Has to agree with the list bindMvItem indexes, as both use mvTheme.datas.
     */
    @Override
    public int getItemCount() {
        return mvTheme.datas.size();
    }

    /**
     * Each setter keeps a single listener; calling again replaces it, and passing null turns
     * forwarding off.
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
