/*
 * Video view whose measured size is forcedWidth or forcedHeight when that value is not -1, and
 * otherwise the size offered by the parent's measure spec, or 0 for an unspecified spec; the
 * video's own size is not consulted.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ScaledVideoView extends VideoView {
    public ScaledVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaledVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledVideoView(Context context) {
        super(context);
    }

    private int forcedWidth = -1;
    private int forcedHeight = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	setMeasuredDimension((forcedWidth != -1) ? forcedWidth : getDefaultSize(0, widthMeasureSpec), 
    			(forcedHeight != -1) ? forcedHeight : getDefaultSize(0, heightMeasureSpec));
    }
}
