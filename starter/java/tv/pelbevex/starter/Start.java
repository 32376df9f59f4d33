package tv.pelbevex.starter;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.input.InputManagerGlobal;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import tv.pelbevex.server.ContentServer;

/**
 * The start (README "The start"): runs an app in Robolectric as a device would, driven by remote keys read from
 * standard input, one a line. {@link #main} starts stubs/server and runs {@link #run} in Robolectric's sandbox. Not a
 * test: its name is outside surefire's includes; {@code ./start} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi",
        shadows = {Start.CurrentFocus.class, Start.Video.class, Start.Input.class, Start.Tv.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String ARGS = "start.args";

    /** {@code Start [ActivityClass [key=value ...]]}, in the app module's test class path. */
    public static void main(String[] args) throws Exception {
        System.setProperty(ARGS, String.join("\n", args));
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the app's service, as Android does
        startServer();
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** stubs/server, started in this JVM. */
    private static void startServer() throws Exception {
        try {
            ContentServer.start();
            System.out.println("stubs/server started");
        } catch (BindException e) {
            System.out.println("stubs/server not started: " + e); // e.g. one runs already
        }
    }

    /** Activity.getCurrentFocus as Android has it, the focused view of the activity's window (Robolectric's is unset). */
    @Implements(Activity.class)
    public static class CurrentFocus extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected View getCurrentFocus() {
            return activity.getWindow() == null ? null : activity.getWindow().getCurrentFocus();
        }
    }

    /**
     * VideoView as a device has it (Robolectric's never plays): its source plays in a MediaPlayer, the device's decoder
     * as the audio player has it, prepared at once and a minute long, so its position runs while it plays, stops while
     * paused, and it completes. Like VideoView it starts, or seeks, once prepared when asked before.
     */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        private MediaPlayer player;
        private boolean prepared;
        private boolean playing;
        private int seekWhenPrepared;

        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            seekWhenPrepared = 0;
            open();
        }

        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            seekWhenPrepared = 0;
            open();
        }

        private void open() {
            release();
            player = new MediaPlayer();
            try {
                player.setDataSource(getVideoURIString() != null ? getVideoURIString() : getVideoPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(mp);
                }
                if (seekWhenPrepared != 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (playing) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(mp -> {
                playing = false;
                if (getOnCompletionListener() != null) {
                    getOnCompletionListener().onCompletion(mp);
                }
            });
            player.prepareAsync();
        }

        private void release() {
            if (player != null) {
                player.release();
            }
            player = null;
            prepared = false;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            playing = true;
            if (prepared) {
                player.start();
            }
        }

        @Implementation
        @Override
        protected void pause() {
            super.pause();
            playing = false;
            if (prepared && player.isPlaying()) {
                player.pause();
            }
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
            playing = false;
            release();
        }

        @Implementation
        @Override
        protected void suspend() {
            super.suspend();
            release();
        }

        @Implementation
        @Override
        protected void resume() {
            super.resume();
            if (player == null && (getVideoURIString() != null || getVideoPath() != null)) {
                open();
            }
        }

        @Implementation
        @Override
        protected void seekTo(int msec) {
            super.seekTo(msec);
            if (prepared) {
                player.seekTo(msec);
            } else {
                seekWhenPrepared = msec;
            }
        }

        @Implementation
        @Override
        protected boolean isPlaying() {
            return prepared && player.isPlaying();
        }

        @Implementation
        @Override
        protected int getCurrentPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Implementation
        @Override
        protected int getDuration() {
            return prepared ? player.getDuration() : -1;
        }
    }

    /**
     * The device's input: a key the app injects (Instrumentation.sendKeySync) reaches the focused window as the
     * remote's keys do (Robolectric's reaches no window).
     */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class Input extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            new Handler(Looper.getMainLooper()).post(() -> deliver((KeyEvent) event)); // on the main thread, in order
            return true;
        }
    }

    /**
     * The device's settings as a TV's, with the remote its only input: windows start out of touch mode
     * (config_defaultInTouchMode), so a view takes the focus before its window is shown.
     */
    @Implements(Resources.class)
    public static class Tv extends ShadowResources {
        @RealObject
        private Resources resources;

        @Implementation
        protected boolean getBoolean(int id) {
            return id != com.android.internal.R.bool.config_defaultInTouchMode
                    && reflector(Real.class, resources).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            boolean getBoolean(int id);
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private File screens;
    private int step;
    private int toasts;
    private Bitmap frame;
    private long lastStart;
    private final Map<String, Service> services = new HashMap<>();
    private int startIds;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // the device's decoder: every media source prepares at once and plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        installApps(new File("."));
        // the device's microphone: the sound file of -Dstart.microphone=FILE, else silence
        String microphone = System.getProperty("start.microphone");
        if (microphone != null) {
            Microphone.use(new File(microphone));
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        } else {
            Microphone.use(new short[0], 44100);
        }
        screens = new File("target/start");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        String[] args = System.getProperty(ARGS, "").isEmpty() ? new String[0] : System.getProperty(ARGS).split("\n");
        Intent intent;
        if (args.length == 0) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("the manifest names no MAIN/LAUNCHER activity");
                return;
            }
        } else {
            // as "am start -n <activity> -e key value ..." would
            String name = args[0].startsWith(".") ? app.getPackageName() + args[0] : args[0];
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                name = a.name.endsWith("." + name) ? a.name : name; // a short name, as the manifest has it
            }
            intent = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                intent.putExtra(args[i].substring(0, Math.max(eq, 0)), args[i].substring(eq + 1));
            }
        }
        launch(intent, -1);
        settle(0);
        show("start");
        if (settle(3000)) { // the app's next screen, e.g. after a timed splash
            show("start");
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Object link = phoneLink();
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            int code = keyCode(line);
            if (line.startsWith("phone ") && link != null) { // a message from the phone companion
                link.getClass().getMethod("receive", String.class).invoke(link, line.substring(6));
            } else if (code == KeyEvent.KEYCODE_UNKNOWN) {
                System.out.println(line.isEmpty() ? "" : "unknown key: " + line);
                continue;
            } else {
                press(code);
            }
            settle(1000);
            show(line);
        }
        if (stack.isEmpty()) {
            System.out.println("no activity left");
        }
    }

    /**
     * The phone companion's end of the app's link to its phones (the karaoke app's CommandDispatcher), null in an app
     * without one: what the app sends to the phones is printed.
     */
    private static Object phoneLink() throws Exception {
        Class<?> dispatcher;
        try {
            dispatcher = Class.forName("com.iflytek.aichang.tv.componet.CommandDispatcher");
        } catch (ClassNotFoundException e) {
            return null;
        }
        Class<?> link = Class.forName(dispatcher.getName() + "$Link");
        Object instance = dispatcher.getMethod("getInstance").invoke(null);
        dispatcher.getMethod("setLink", link).invoke(instance, Proxy.newProxyInstance(link.getClassLoader(),
                new Class<?>[] {link}, (proxy, method, args) -> {
                    System.out.println("to the phone: " + args[0]);
                    return null;
                }));
        return instance;
    }

    private static int keyCode(String key) {
        switch (key) {
            case "up": return KeyEvent.KEYCODE_DPAD_UP;
            case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "back": return KeyEvent.KEYCODE_BACK;
            case "menu": return KeyEvent.KEYCODE_MENU;
            case "f1": return KeyEvent.KEYCODE_F1;
            default:
        }
        char c = key.length() == 1 ? Character.toLowerCase(key.charAt(0)) : 0;
        if (c >= '0' && c <= '9') {
            return KeyEvent.KEYCODE_0 + c - '0';
        }
        return c >= 'a' && c <= 'z' ? KeyEvent.KEYCODE_A + c - 'a' : KeyEvent.KEYCODE_UNKNOWN;
    }

    /**
     * The other app of this project as installed: each app module's manifest under {@code root} whose package is not
     * the running app's is told to the package manager, with its MAIN/LAUNCHER activity, as a device that has it.
     */
    public static void installApps(File root) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String module : new String[] {"migu", "aichang"}) {
            Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(root, module + "/src/main/AndroidManifest.xml")).getDocumentElement();
            String pkg = manifest.getAttribute("package");
            if (pkg.equals(app.getPackageName())) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            NodeList filters = manifest.getElementsByTagName("intent-filter");
            for (int i = 0; i < filters.getLength(); i++) {
                Element activity = (Element) filters.item(i).getParentNode();
                if (activity.getTagName().equals("activity")
                        && named((Element) filters.item(i), "action", Intent.ACTION_MAIN)
                        && named((Element) filters.item(i), "category", Intent.CATEGORY_LAUNCHER)) {
                    String name = activity.getAttribute("android:name");
                    ComponentName component = new ComponentName(pkg, name.startsWith(".") ? pkg + name : name);
                    shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
                    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                    filter.addCategory(Intent.CATEGORY_LAUNCHER);
                    shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
                }
            }
        }
    }

    /** Whether the element holds a {@code <tag android:name="name">}. */
    private static boolean named(Element parent, String tag, String name) {
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (name.equals(((Element) nodes.item(i)).getAttribute("android:name"))) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity the intent names on top of the stack, as the system would. */
    private void launch(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        String name = info != null ? info.activityInfo.name
                : intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(app.getPackageName())
                ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("started, nothing here opens it: " + intent);
            return;
        }
        if (info != null && !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("start another app: " + intent); // the device starts it, in its own process
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("cannot start " + name + ": not in the build");
            return;
        }
        System.out.println("start " + name + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).create();
        stack.add(started);
        requestCodes.add(requestCode);
        lastStart = SystemClock.uptimeMillis();
        if (started.get().isFinishing()) { // finished in onCreate: destroyed, never started nor resumed
            finish(stack.size() - 1);
            return;
        }
        started.start().postCreate(null).resume().visible().topActivityResumed(true);
        seen();
    }

    /** The state of an activity as its controller keeps it: CREATED, STARTED, RESUMED, PAUSED, STOPPED ... */
    private static String state(ActivityController<? extends Activity> activity) {
        return ReflectionHelpers.getField(activity, "currentState").toString();
    }

    /**
     * As the system does: the top activity, and each below one whose window is translucent or floating (seen through
     * it), stay started (only paused); the others are stopped.
     */
    private void seen() {
        boolean seen = true;
        for (int k = stack.size() - 1; k >= 0; k--) {
            boolean stopped = state(stack.get(k)).equals("STOPPED");
            if (seen && stopped) {
                stack.get(k).restart();
            } else if (!seen && !stopped) {
                stack.get(k).stop();
            }
            seen = seen && ActivityInfo.isTranslucentOrFloating(stack.get(k).get().getWindow().getWindowStyle());
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs a started service's command, as the system would: the service is created once. */
    private void startService(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        String name = info != null ? info.serviceInfo.name
                : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("started, no service here runs it: " + intent);
            return;
        }
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
        }
        services.get(name).onStartCommand(intent, 0, ++startIds);
    }

    /** Follows the activities the app started and finished since the last look. */
    private void follow() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult i; (i = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivityForResult()) != null; ) {
            started.add(0, i); // they come newest first
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult i : started) {
            launch(i.intent, i.requestCode);
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            startService(i);
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            if (stack.get(k).get().isFinishing()) {
                finish(k);
            }
        }
    }

    /** Destroys a finished activity; when it was on top, the one below comes back, with its result if it asked. */
    private void finish(int k) {
        boolean wasTop = k == stack.size() - 1;
        ActivityController<? extends Activity> done = stack.remove(k);
        int requestCode = requestCodes.remove(k);
        System.out.println("finish " + done.get().getClass().getName());
        String state = state(done);
        if (state.equals("RESUMED")) {
            done.pause();
        }
        if (!state.equals("CREATED") && !state.equals("STOPPED")) {
            done.stop();
        }
        done.destroy();
        seen();
        if (wasTop && !stack.isEmpty()) {
            if (requestCode >= 0) {
                ShadowActivity finished = shadowOf(done.get());
                shadowOf(top().get()).callOnActivityResult(requestCode, finished.getResultCode(),
                        finished.getResultIntent());
            }
            top().resume().topActivityResumed(true);
        }
    }

    /**
     * Runs the main looper a second and on until {@code quiet} ms of it pass with no activity started, giving background
     * threads (network answers) time to post back, and draws a frame each 100 ms, as the display would (scrolls and
     * animations advance in draw), the window focus following the windows shown. Returns whether the top activity
     * changed.
     */
    private boolean settle(long quiet) throws Exception {
        Activity before = stack.isEmpty() ? null : top().get();
        long start = SystemClock.uptimeMillis();
        while (!stack.isEmpty() && SystemClock.uptimeMillis() < Math.max(start + 1000, lastStart + quiet)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (!stack.isEmpty()) {
                focus();
                frame = draw(frame);
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        if (!stack.isEmpty()) {
            focus();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return !stack.isEmpty() && top().get() != before;
    }

    /** The newest window of the top activity has the focus, the others not, as on a device. */
    private void focus() {
        List<View> windows = windows();
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            boolean focus = window == windows.get(windows.size() - 1);
            if (window.hasWindowFocus() != focus && window.getViewRootImpl() != null) {
                window.getViewRootImpl().windowFocusChanged(focus);
            }
        }
    }

    /**
     * The windows on the screen, oldest first: each seen activity's (its own, then its dialogs and pop-ups), the top
     * one's last, after those seen through its translucent or floating window.
     */
    private List<View> windows() {
        int first = stack.size() - 1;
        while (first > 0 && !state(stack.get(first - 1)).equals("STOPPED")) {
            first--;
        }
        List<View> windows = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int k = first; k < stack.size(); k++) {
            Activity activity = stack.get(k).get();
            View decor = activity.getWindow().getDecorView();
            windows.add(decor); // below the rest, though a dialog shown in onStart is added first
            for (View root : roots) {
                Context c = root.getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c == activity && root != decor && root.getVisibility() == View.VISIBLE) {
                    windows.add(root);
                }
            }
        }
        return windows;
    }

    /** A key down and up from the remote. */
    private void press(int code) {
        long now = SystemClock.uptimeMillis();
        deliver(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
        deliver(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /**
     * A key event to the window that has the focus (with none it is dropped); an arrow that no view takes moves the
     * focus, as ViewRootImpl does.
     */
    private static void deliver(KeyEvent event) {
        View window = null;
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            window = root.hasWindowFocus() ? root : window;
        }
        if (window == null) {
            return;
        }
        boolean handled = window.dispatchKeyEvent(event);
        int code = event.getAction() != KeyEvent.ACTION_DOWN ? 0 : event.getKeyCode();
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.findFocus();
        if (!handled && direction != 0 && focused == null) {
            window.restoreDefaultFocus();
        } else if (!handled && direction != 0) {
            View next = focused.focusSearch(direction);
            Rect rect = new Rect();
            focused.getFocusedRect(rect);
            if (next != null && next != focused && window instanceof ViewGroup) {
                ((ViewGroup) window).offsetDescendantRectToMyCoords(focused, rect);
                ((ViewGroup) window).offsetRectIntoDescendantCoords(next, rect);
            }
            if (next == null || next == focused || !next.requestFocus(direction, rect)) {
                window.dispatchUnhandledMove(focused, direction);
            }
        }
    }

    /** Prints the top activity, the focused view and the visible texts, and saves the screen as a PNG. */
    private void show(String label) throws Exception {
        System.out.println("-- " + label);
        if (stack.isEmpty()) {
            return;
        }
        List<View> windows = windows();
        System.out.println("activity: " + top().get().getClass().getName());
        System.out.println("focus: " + describe(windows.get(windows.size() - 1).findFocus()));
        List<String> texts = new ArrayList<>();
        for (View window : windows) {
            texts(window, texts);
        }
        System.out.println("texts: " + String.join(" | ", texts));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = draw(null);
        File png = new File(screens, String.format("step-%02d.png", step++));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }

    /** Draws the windows on the screen, as it shows them, into the bitmap (a new one when it is null). */
    private Bitmap draw(Bitmap bitmap) {
        List<View> windows = windows();
        View decor = windows.get(0);
        if (bitmap == null || bitmap.getWidth() != decor.getWidth() || bitmap.getHeight() != decor.getHeight()) {
            bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect(0, 0, window.getWidth(), window.getHeight());
            if (window != decor && lp != null) {
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        String type = view.getClass().getName();
        StringBuilder s = new StringBuilder(type.substring(type.lastIndexOf('.') + 1));
        if (view.getId() != View.NO_ID) {
            try {
                s.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                s.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        return texts.isEmpty() ? s.toString() : s.append(" \"").append(String.join(" / ", texts)).append('"').toString();
    }

    /** The texts of the shown text views under the view that lie at least partly on the screen. */
    private static void texts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
