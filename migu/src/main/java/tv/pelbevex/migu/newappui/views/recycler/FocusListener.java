/*
 * Callbacks through which GridLayoutManagerTV reports where focus landed and how far it scrolled.
 */
package tv.pelbevex.migu.newappui.views.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface FocusListener {

    public void onFocusMoved(RecyclerView parent, View focusView, int position, int scrollOffsetY);

    public void onFocusAligned(View child, int dx, int dy);
}
