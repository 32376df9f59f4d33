/*
 * Grid layout without default margins whose drawing order swaps two children so a chosen one is
 * drawn last, on top of its neighbours.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.widget.GridLayout;

public class OrderedGridLayout extends GridLayout{
    // 决定当前绘制的item显示在哪个item的上层
    private int orderOfLastDrawing = 0;

    public OrderedGridLayout(Context context) {
        super(context);
        initView(context);
    }
    
    private void initView(Context context) {
        setChildrenDrawingOrderEnabled(true); // 允许子item的绘制顺序由getChildDrawingOrder来重新定义
        setUseDefaultMargins(false);
    }
    public void setOrderOfLastDrawing(int order) {
        orderOfLastDrawing = order;
    }
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With 4 children and order 1 the draw sequence is 0,3,2,1: slot 3 draws child 1 and slot
        // 1 draws child 3.
        if (i == childCount - 1) {
            return orderOfLastDrawing;
        } else if (i == orderOfLastDrawing) {
            return childCount - 1;
        }
        return i;
    }
}
