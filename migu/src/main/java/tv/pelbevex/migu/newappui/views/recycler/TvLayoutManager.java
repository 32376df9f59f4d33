package tv.pelbevex.migu.newappui.views.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * A one-line list with GridLayoutManagerTV's focus contract: it scrolls a focused item into
 * sight and tells the FocusListener once scrolling has settled. The list it is made for learns
 * of it through setLayoutManager.
 */
public class TvLayoutManager extends GridLayoutManagerTV {

    public TvLayoutManager(Context context, RecyclerView recyclerView) {
        super(context, 1);
    }
}
