/*
 * RecyclerView whose three constructors each call configure, which declares a fixed size so that
 * changes in adapter content don't make the view re-measure itself.
 */
package tv.pelbevex.migu.newappui.views.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewTV  extends RecyclerView {

    public RecyclerViewTV(Context context) {
        super(context);
        configure(context);

    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    private void configure(Context context) {

        setHasFixedSize(true);
    }


}
