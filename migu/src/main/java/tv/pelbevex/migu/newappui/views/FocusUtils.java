/*
 * Moves a focus frame inherited from FocusView over a target view. It reads the view's window
 * position and size and passes a rectangle to moveTo, moveToWithDuration or moveToView. Several
 * variants scale the rectangle by ViewScaleUtils.getScaleFactor for the view and focusSpacing,
 * shifting x and y by half the size change so the frame stays centred. Some also scale the view
 * itself. Others add caller offsets, replace the x position, leave off the reflection strip, or
 * collapse to the view's centre. The two dimensions are read when the class loads, so
 * MyApplication must exist by then.
 */
package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.view.View;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.widgets.FocusView;

public class FocusUtils extends FocusView {
    /**
     * Passed with each view to ViewScaleUtils to obtain that view's scale factor.
     */
    public static final int focusSpacing = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.focusview_spacing);
    /**
     * Height of the reflection strip. ReflectionView uses it as its reflection height, and two
     * highlight variants subtract it from the frame height.
     */
    public static final int reflectionButtonHeight = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.reflection_button);

    public FocusUtils(Context context) {
        super(context);
    }

    public void highlightView(View view) {
        // Unlike highlightViewPlain, this also scales the view itself before the frame is placed.
        ViewScaleUtils.scaleView(view, focusSpacing);
        int[] coords = new int[2];
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        view.getLocationInWindow(coords);
        // Half the size change keeps the frame centred: width 200 and factor 1.1 give a scaled
        // width of 220 and dx of -10, so the frame starts 10 px left of the view.
        float dx = (view.getWidth() - (factor * view.getWidth()))/2;
        float dy = (view.getHeight() - (factor * view.getHeight()))/2;
        moveTo(coords[0] + dx, coords[1] + dy, (int) (factor * view.getWidth()), (int) (factor * view.getHeight()));
    }

    public void highlightViewWithOffset(View view, int dx, int dy) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);
        // With the factor fixed at 1.0, ddx and ddy are zero, so the frame matches the view's size
        // and only the caller's dx and dy are subtracted from its position.
        float factor = 1.0f;
        float ddx = (view.getWidth() - (factor * view.getWidth()))/2;
        float ddy = (view.getHeight() - (factor * view.getHeight()))/2;
        moveTo(coords[0] + ddx - dx, coords[1] + ddy - dy, (int)(factor * view.getWidth()), (int) (factor * view.getHeight()));
    }

    public void highlightAtPoint(int dx, int dy) {
        int[] coords = new int[2];
        this.getLocationInWindow(coords);
        // Places the frame over this view's own area, inset by padding on each side and shifted by
        // -dx and -dy, with a duration of 0.
        moveToWithDuration(coords[0] - dx + padding, coords[1] - dy + padding, this.getWidth() - (2*padding), this.getHeight() - (2*padding), 0);
    }

    public void highlightAndFocus(View view) {
        int[] coords = new int[2];
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        // The view's scale is animated to the same factor used for the frame.
        setFocusView(view);
        view.getLocationInWindow(coords);
        float dx = (view.getWidth() - (factor * view.getWidth()))/2;
        float dy = (view.getHeight() - (factor * view.getHeight()))/2 ;
        moveTo(coords[0] + dx, coords[1] + dy, (int) (factor * view.getWidth()), (int) (factor * view.getHeight()));
    }

    public void highlightViewPlain(View view) {
        int[] coords = new int[2];
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        view.getLocationInWindow(coords);
        float dx = (view.getWidth() - (factor * view.getWidth()))/2;
        float dy = (view.getHeight() - (factor * view.getHeight()))/2 ;
        moveTo(coords[0] + dx, coords[1] + dy, (int) (factor * view.getWidth()), (int) (factor * view.getHeight()));
    }

    public void highlightViewAboveReflection(View view) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        setFocusView(view);
        float dx = (view.getWidth() - (factor * view.getWidth()))/2;
        float dy = (view.getHeight() - (factor * view.getHeight()))/2;
        // Only the height leaves out the reflection strip: with height 300, strip 60 and factor
        // 1.1 the frame is 264 tall, while dy is still computed from the full height.
        moveTo(coords[0] + dx, coords[1] + dy, (int) (factor * view.getWidth()), (int) (factor * (view.getHeight() - reflectionButtonHeight)));
    }

    public void highlightViewAtX(int x, View view) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        setFocusView(view);
        float dx = (view.getWidth() - (factor * view.getWidth()))/2;
        float dy = (view.getHeight() - (factor * view.getHeight()))/2;
        // x replaces the view's own window x as the base; y still comes from the view.
        moveTo(dx + x, coords[1] + dy, (int) (factor * view.getWidth()), (int) (factor * (view.getHeight() - reflectionButtonHeight)));
    }

    public void highlightViewOffsetX(int dx, View view) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        setFocusView(view);
        float dw = (view.getWidth() - (factor * view.getWidth()))/2;
        float dh = (view.getHeight() - (factor * view.getHeight()))/2;
        // Like highlightViewAtX, but the frame keeps the full scaled height.
        moveTo(dw + dx, coords[1] + dh, (int) (factor * view.getWidth()), (int) (factor * (view.getHeight())));
    }

    public void highlightRect(int dx, View view) {
        int[] positions = new int[2];
        view.getLocationInWindow(positions);
        // No scaling: the frame has the view's exact size and y, with dx used as x.
        moveTo(dx, positions[1], view.getWidth(), view.getHeight());
    }

    public void highlightOnly(View view) {
        moveToView(view);
    }

    public void highlightViewShifted(View view, int dx) {
        int[] positions = new int[2];
        view.getLocationInWindow(positions);
        // Unscaled frame moved left by dx.
        moveTo(positions[0] - dx, positions[1], view.getWidth(), view.getHeight());
    }

    public void highlightViewShiftedY(View view, int dx) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);
        float factor = ViewScaleUtils.getScaleFactor(view, focusSpacing);
        float ddx = (view.getWidth() - (factor * view.getWidth()))/2;
        float ddy = (view.getHeight() - (factor * view.getHeight()))/2 ;
        // The dx argument moves the scaled frame left; y is not shifted.
        moveTo(coords[0] + ddx - dx, coords[1] + ddy, (int) (factor * view.getWidth()), (int) (factor * view.getHeight()));
    }

    public void highlightViewCenter(View view) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);
        // Zero-size rectangle at the view's centre; a view 200 wide at x 50 puts it at x 150.
        moveTo(coords[0] + view.getWidth()/2, coords[1] + view.getHeight()/2, 0, 0);
    }

    /**
     * Static, so it works without an instance; a null view is ignored, and the animation lasts
     * Constants.MAX_ITEMS milliseconds.
     */
    public static void setFocusView(View view) {
        if (view != null) {
            view.animate().scaleX(ViewScaleUtils.getScaleFactor( view, focusSpacing)).scaleY(ViewScaleUtils.getScaleFactor( view, focusSpacing)).setDuration(Constants.MAX_ITEMS).start();
        }
    }

}
