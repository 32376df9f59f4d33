package tv.pelbevex.migu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.loginmanager.LoginActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.RequestManager;

/**
 * The tests' part of a device: waiting on the looper, the screen's texts, remote keys to the focused window as the
 * start sends them, clicks, and activities started and returned from.
 */
public final class Screens {
    private Screens() {
    }

    /** A new process: no player, no request queue with its cache, and no screen, left from an earlier test. */
    public static void newProcess() {
        ((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "activityHandlers")).clear();
        ReflectionHelpers.setStaticField(PlaybackManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
    }

    /**
     * How long the tests wait, in wall-clock time, for the server's answers and the app's threads: generously, so that
     * a loaded machine is no failure.
     */
    public static final long WAIT_MS = 60000;

    public static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** One of the app's requests, waited for: its answer, or an AssertionError with the error's message. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<ApiRequests.Callback<T>> request) throws Exception {
        Object[] out = new Object[1];
        request.accept(new ApiRequests.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                out[0] = result;
            }

            @Override
            public void onError(String message) {
                out[0] = new AssertionError(message);
            }
        });
        waitFor(() -> out[0] != null);
        if (out[0] == null || out[0] instanceof AssertionError) {
            throw out[0] == null ? new AssertionError("no answer") : (AssertionError) out[0];
        }
        return (T) out[0];
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits for a text on the screen, and clicks its view (or the clickable view holding it). */
    public static void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The same, within a part of the screen. */
    public static void click(View root, String text) throws Exception {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity the app started last, created and shown. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0] + ", not " + type.getSimpleName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Back on a screen started for a result: its result goes to the screen below, as the system delivers it. */
    public static void back(Activity screen, Activity below) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen settles, as a user sees it
        if (!screen.isFinishing()) {
            screen.onBackPressed();
        }
        if (CONTROLLERS.containsKey(screen)) {
            CONTROLLERS.remove(screen).pause().stop().destroy();
        }
        shadowOf(below).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in by SMS code on the app's log-in screen. */
    public static void logIn(String phone) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        LoginActivity login = controller.get();
        // the view that takes the first focus, as getCurrentFocus answers on a device (Robolectric's is unset)
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.fragment_my_phoneNumber_edit));
        controller.start().postCreate(null).resume().visible();
        ((EditText) login.findViewById(R.id.fragment_my_phoneNumber_edit)).setText(phone);
        login.findViewById(R.id.fragment_my_verification_btn).performClick();
        waitFor(() -> "成功下发短信".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) login.findViewById(R.id.fragment_my_password_edit)).setText("123456");
        login.findViewById(R.id.fragment_my_login_btn).performClick();
        waitFor(() -> LoginManager.getInstance().isLoggedIn());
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
        frames(activity, 6);
    }

    /** 100 ms steps of the looper's time, a frame drawn after each as a display would: scrolls and pages settle. */
    public static void frames(Activity activity, int steps) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                Bitmap.Config.ALPHA_8));
        for (int i = 0; i < steps; i++) {
            shadowOf(activity).setCurrentFocus(window.findFocus()); // getCurrentFocus answers as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            window.draw(canvas);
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
