/*
 * Abstract RecyclerView adapter base that only stores four optional callbacks: item click, item
 * focus and item key events that carry a position, and key events that don't. The fields are
 * public and stay null until a setter or a direct assignment fills them, so subclasses must check
 * them before calling.
 */
package tv.pelbevex.migu.newappui.views.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

public abstract class TvListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public OnItemClickListener itemClickListener = null;
    public OnItemFocusListener itemFocusListener = null;
    public OnItemKeyListener itemKeyListener = null;
    public OnKeyListener keyListener = null;

    /**
     * Each setter simply overwrites its slot, and passing null clears it.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnItemFocusListener(OnItemFocusListener listener){
        this.itemFocusListener = listener;
    }

    public void setOnItemKeyListener(OnItemKeyListener listener){
        this.itemKeyListener = listener;
    }

    public void setOnKeyListener( OnKeyListener listener ) {
        this.keyListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View parent, int position);
    }

    public static interface OnItemFocusListener {
        void onItemFocus(View parent, int position, boolean hasFocus);
    }

    public static interface OnItemKeyListener {
        boolean onItemKey(View parent, int position, KeyEvent keyEvent);
    }

    public static interface OnKeyListener {
        boolean onKey( int keyCode, KeyEvent keyEvent );
    }
}
