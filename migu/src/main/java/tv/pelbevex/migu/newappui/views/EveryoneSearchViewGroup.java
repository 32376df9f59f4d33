/*
 * Lays out its children left to right with a fixed gap and wraps to a new row when the next child
 * would pass the right edge, keeping at most lineCount rows. The gap comes from a dimension
 * resource read through MainActivity. During layout it also writes view tags on the children from
 * the values given to setDown, setLine, setUp and setTags, so those setters should run before
 * layout. The child at which the row limit is passed is hidden and removed, and layout stops
 * there.
 */
package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.MainActivity;

public class EveryoneSearchViewGroup extends ViewGroup {
    private int spacing;
    /**
     * Plain tag given to first-row children; the value 2 also makes them carry downValue under
     * row_down.
     */
    private int tagValue = 0x01;
    /**
     * Stored under the row_down tag key on children of the last allowed row and their
     * predecessors.
     */
    private int downValue;
    /**
     * Maximum number of rows; at zero or below no child is laid out.
     */
    private int lineCount;
    /**
     * When true, first-row children keep their existing plain tag instead of getting tagValue.
     */
    private boolean tagEnabled;

    public EveryoneSearchViewGroup(Context context) {
        super(context);
        // The cast requires the context to be a MainActivity; any other context throws
        // ClassCastException.
        spacing = ((MainActivity) context).resources.getDimensionPixelSize(R.dimen.search_frist_pager_view_group_dis);
    }

    public EveryoneSearchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = ((MainActivity) context).resources.getDimensionPixelSize(R.dimen.search_frist_pager_view_group_dis);
    }

    public EveryoneSearchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = ((MainActivity) context).resources.getDimensionPixelSize(R.dimen.search_frist_pager_view_group_dis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Log.d("MyViewGroup", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);

        int len = getChildCount();

        for (int i = 0; i < len; ++i) {
            //让child计算自己的大小
            View child = getChildAt(i);
            // UNSPECIFIED for both specs lets each child take its natural size regardless of the
            // group's bounds; the group's own size still comes from the default measurement.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }

        //最终让系统真正的去完成自身的测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDown(int tag_row_down) {
        downValue = tag_row_down;
    }


    public void setLine(int line) {
        lineCount = line;
    }

    public void setUp(boolean tagEnabled) {
        this.tagEnabled = tagEnabled;
    }

    public void setTags(int tag) {
        this.tagValue = tag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("MyViewGroup", "changed = " + changed
                + " left = " + l
                + " top = " + t
                + " right = " + r
                + " botom = " + b);

        int len = getChildCount();
        // Coordinates are made relative to the group: r becomes the width, and l and t start at
        // zero, because child.layout takes positions within the parent.
        r -= l;
        l = 0;
        t = 0;
        int currentX = l;
        int currentY = 0 + t;
        int line = 0;
        for (int i = 0; i < len; ++i) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // currentX is this child's right edge if it stays on the current row, and currentY is
            // the bottom edge of row line. Example: with spacing 10, w 100 and h 40, the first
            // child gets currentX 110 and currentY 50, so it is placed at (10,10)-(110,50); a
            // child on row 1 ends at y 100.
            currentX = currentX + spacing + w;
            currentY = t + spacing + h + line * (spacing + h);
            if(line < lineCount) {
                // On the last allowed row, this child and the one before it are both tagged with
                // downValue under row_down.
                if(line == lineCount - 1) {
                    if (i > 0) {
                        View prev = getChildAt(i - 1);
                        prev.setTag(R.id.row_down, downValue);
                    }
                    child.setTag(R.id.row_down, downValue);
                }
                // These first-row tags are set before the wrap check, so a child that then moves
                // to row 1 has its plain tag reset to 0 and is marked 3 under row_coord below.
                if (line == 0) {
                    if (tagValue == 2)
                        child.setTag(R.id.row_down, downValue);
                    if (!tagEnabled)
                        child.setTag(tagValue);
                    if (i == 0)
                        child.setTag(R.id.row_coord, 3);
                } else {
                    child.setTag(0);
                }
                // The last child gets 4 under col_coord, the same mark given below to the child
                // that ends a row.
                if (i == getChildCount() - 1)
                    child.setTag(R.id.col_coord, 4);
                // When wrapping, this child starts a new row and is marked 3 under row_coord, and
                // the child before it gets 4 under col_coord; currentX then restarts from the left
                // edge.
                if (currentX > r) {
                    //place for the next child.
                    child.setTag(0);
                    child.setTag(R.id.row_coord, 3);
                    if (i > 0) {
                        View prev = getChildAt(i - 1);
                        prev.setTag(R.id.col_coord, 4);
                    }
                    currentX = w + spacing + l;
                    ++line;
                    // Passing the row limit hides and removes this child and ends the loop, so the
                    // children after it are not laid out in this pass.
                    if (line >= lineCount) {
                        child.setVisibility(View.GONE);
                        removeView(child);
                        break;
                    }
                    currentY = t + spacing + h + line * (spacing + h);
                }
                child.layout(currentX - w, currentY - h, currentX, currentY);
            } else {
                // This branch is reached only at the first child when lineCount is zero or below,
                // because the wrap step breaks as soon as line reaches lineCount; in that case
                // nothing is laid out.
                if (i > 0) {
                    View previousView = getChildAt(i - 1);
                    previousView.setVisibility(View.GONE);
                    removeView(getChildAt(i - 1));
                }
                break;
            }
        }

    }


}
