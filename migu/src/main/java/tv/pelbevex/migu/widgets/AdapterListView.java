/*
 * Shows every view an adapter produces as children of a vertical LinearLayout, with no scrolling
 * or view recycling. Setting an adapter registers an observer, and any change or invalidation of
 * the data rebuilds all children from position 0. One child can be raised above the others in
 * drawing order, and a child can be given focus by its index.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import tv.pelbevex.migu.util.Logger2;

public class AdapterListView extends LinearLayout {
	private static final Logger2.TagProvider tagProvider = new Logger2.TagProvider() {
		@Override
		public String getTag() {
			return "MyListView";
		}

		@Override
		public int getLevel() {
			return -1;
		}
	};
	private BaseAdapter adapter;

	// 决定当前绘制的item显示在哪个item的上层
	private int orderOfLastDrawing = 0;

	public AdapterListView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setChildrenDrawingOrderEnabled(true); // 允许子item的绘制顺序由getChildDrawingOrder来重新定义
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			// Detach from the old adapter first so its later changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
		}
		updateViews();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Field initializers run before the constructor body, so this observer already exists when
	 * setAdapter is first called.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			updateViews();
		}

		@Override
		public void onInvalidated() {
			updateViews();
		}

	};

	private void updateViews() {
		final BaseAdapter currentAdapter = adapter;
		if (currentAdapter == null) {
			removeAllViews();
			Logger2.logError(tagProvider, "mAdapter is NULL");
		} else {
			if (getChildCount() > 0) {
				removeAllViews();
			}
			int count = currentAdapter.getCount();
			for (int i = 0; i < count; ++i) {
				// A null convertView means a new view for every position on each rebuild; null
				// results are skipped, so a child index can differ from its adapter position.
				View item = currentAdapter.getView(i, null, null);
				if (item != null) {
					addView(item);
				}
			}
		}
	}

	public void setFocusedItem(int pos) {
		// pos indexes children, not adapter positions; requestFocus is skipped when that child
		// already has focus.
		if (pos < getChildCount()) {
			if (!getChildAt(pos).isFocused()) {
				getChildAt(pos).requestFocus();
			}
		} else {
			Logger2.logWarn(tagProvider, "pos is greater than child count: pos, childcount " + pos + ", " + getChildCount());
		}

	}

	public void setOrderOfLastDrawing(int order) {
		orderOfLastDrawing = order;
	}

	/**
	 * Swaps the draw slots of the last child and child orderOfLastDrawing, so the latter is drawn
	 * on top. With 5 children and order 2 the draw sequence is 0,1,4,3,2. An order at or past
	 * childCount keeps the default sequence.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (orderOfLastDrawing >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return orderOfLastDrawing;
		} else if (i == orderOfLastDrawing) {
			return childCount - 1;
		}
		return i;
	}
}
