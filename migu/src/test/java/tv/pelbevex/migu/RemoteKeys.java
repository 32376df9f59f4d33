package tv.pelbevex.migu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device's part in the tests: remote keys to the focused window, as the start sends them, and the screen. */
public final class RemoteKeys {

    private RemoteKeys() {
    }

    /** A key down and up; an arrow that no view takes moves the focus, as ViewRootImpl does. */
    public static void press(Activity activity, int code) {
        View window = activity.getWindow().getDecorView();
        boolean handled = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.findFocus();
        if (!handled && direction != 0 && focused == null) {
            window.restoreDefaultFocus();
        } else if (!handled && direction != 0) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper (Volley and threads post back to it) until done, or 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts that the view and its children show on the screen. */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        shown(view, out);
        return out;
    }

    private static void shown(View view, List<String> out) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
