package tv.pelbevex.migu.newappui.views.recycler;

import android.content.Context;

/**
 * A one-column PagerGridLayoutManager: a list that turns a page of spanCount rows at a time
 * when the focus leaves the page.
 */
public class LinearGridLayoutManager extends PagerGridLayoutManager {

    public LinearGridLayoutManager(Context context, int spanCount) {
        super(context, 1, spanCount);
    }

    /**
     * The same listener as setPageListener: told of each focus move once paging has settled.
     */
    public void setFocusListener(FocusListener listener) {
        setPageListener(listener);
    }
}
