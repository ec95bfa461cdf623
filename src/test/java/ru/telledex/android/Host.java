package ru.telledex.android;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.joda.time.DateTimeUtils;
import org.robolectric.shadows.ShadowInstrumentation;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import ru.telledex.android.activities.login.LoginActivity;
import stub.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: starts the replacement server, starts the
 * manifest's launcher activity, then starts every activity and service that the app itself starts,
 * hands activity results back to the activity that asked for them, and runs the main looper until
 * the app goes quiet. It makes no taps of its own.
 */
public final class Host {

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity parent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    private static Host launched;

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private boolean cameraApp;
    private int startId;

    public static Host launch() {
        StubServer.start();
        DateTimeUtils.setCurrentMillisSystem(); // the date as it is, whatever an earlier test's later() made it
        // ButterKnife turns its clicks back on through the looper; a test that ended right after a tap leaves them off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Host host = new Host();
        launched = host;
        Application app = RuntimeEnvironment.getApplication();
        host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        return host.settle();
    }

    /**
     * After a test: the user leaves the screen on show, so that what it runs while on show (a visit's timer) stops
     * and does not keep the next test's main looper busy.
     */
    public static void leave() {
        if (launched != null && !launched.stack.isEmpty() && !launched.current().isFinishing()) {
            launched.stack.get(launched.stack.size() - 1).controller.pause().stop();
        }
        launched = null;
    }

    /** Launches the app and signs in on its login screen, as a person would. */
    public static Host signedIn(String login, String password) {
        return launch().login(login, password);
    }

    /** Types the login and password on the login screen on show and taps the button. */
    public Host login(String login, String password) {
        Activity screen = current(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.login_edit)).setText(login);
        ((EditText) screen.findViewById(R.id.password_edit)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        return settle();
    }

    /** The activity on show. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("on show: " + (activity == null ? "nothing" : activity.getClass().getName()) + ", not " + type.getName());
        }
        return (T) activity;
    }

    /** Settles until the condition holds (the server's answers may come later than a settle's quiet time). */
    public Host until(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle();
        }
        return this;
    }

    /** Runs the app until nothing new happens for a while (background threads included). */
    public Host settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 800) {
            if (step() || appWorking()) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return this;
    }

    /** Lets the given time pass on the app's clocks (the looper's, so delayed work falls due, and the date), then settles. */
    public Host later(java.time.Duration time) {
        DateTimeUtils.setCurrentMillisOffset(DateTimeUtils.currentTimeMillis() - System.currentTimeMillis() + time.toMillis());
        shadowOf(getMainLooper()).idleFor(time);
        return settle();
    }

    /** The user leaves the screen on show (home button) and comes back to it after the given time. */
    public Host away(java.time.Duration time) {
        ActivityController<? extends Activity> screen = stack.get(stack.size() - 1).controller;
        screen.pause().stop();
        later(time);
        screen.start().resume();
        return settle();
    }

    /** Gives the device a camera and its camera app, which answers ACTION_IMAGE_CAPTURE with a small JPEG at EXTRA_OUTPUT. */
    public Host cameraApp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Starting it scans its output file into the media store, which here keeps the file's own Uri.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        cameraApp = true;
        return this;
    }

    /** The device's media store: a scanned file keeps its own Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private void takePhoto(Intent intent, int requestCode) {
        ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).controller;
        caller.pause().stop();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, x * 0x10305 + y * 0x30501);
            }
        }
        try {
            ImageIO.write(image, "jpg", new File(output.getPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, caller.get(), "onActivityResult",
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null));
        caller.start().resume();
    }

    /** Whether a thread of the app, of its HTTP client or of the server is running (not waiting for work). */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("ru.telledex.") || name.startsWith("android.telledex.")
                        || name.startsWith("okhttp3.") || name.startsWith("stub.server.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean step() {
        ShadowLooper looper = shadowOf(getMainLooper());
        boolean busy = !looper.isIdle();
        looper.idle();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = application.getNextStartedService()) != null) {
            busy = true;
            startService(service);
        }
        // Robolectric hands the started activities back newest first; they open in the order they were started.
        List<ShadowActivity.IntentForResult> startedNow = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while ((started = ReflectionHelpers.callInstanceMethod(shadowOf(ShadowInstrumentation.getInstrumentation()), "getNextStartedActivityForResult")) != null) {
            startedNow.add(0, started);
        }
        for (ShadowActivity.IntentForResult next : startedNow) {
            busy = true;
            open(next.intent, current(), next.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                busy = true;
                stack.remove(i);
                close(screen);
            }
        }
        return busy;
    }

    private void open(Intent intent, Activity parent, int requestCode) {
        if (intent.getComponent() == null) {
            if (cameraApp && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                takePhoto(intent, requestCode);
            }
            return; // another app's screen (dialler, market, camera): the host has none
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
            parent = null;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), parent, requestCode));
    }

    private void close(Screen screen) {
        Activity activity = screen.controller.get();
        if (!activity.isDestroyed()) {
            screen.controller.pause().stop().destroy();
        }
        if (screen.parent != null && screen.requestCode >= 0 && !screen.parent.isDestroyed()) {
            ShadowActivity shadow = shadowOf(activity);
            ReflectionHelpers.callInstanceMethod(Activity.class, screen.parent, "onActivityResult",
                    ClassParameter.from(int.class, screen.requestCode),
                    ClassParameter.from(int.class, shadow.getResultCode()),
                    ClassParameter.from(Intent.class, shadow.getResultIntent()));
        }
        if (!stack.isEmpty() && stack.get(stack.size() - 1).controller.get() != activity) {
            Activity top = current();
            if (!top.isFinishing()) {
                stack.get(stack.size() - 1).controller.start().resume();
            }
        }
    }

    private void startService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Service service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                services.put(type, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a PNG of the screen on show and the texts on it under target/host. */
    public void snapshot(String name) throws IOException {
        View root = current().getWindow().getDecorView();
        File dir = new File("target/host");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder(current().getClass().getName()).append('\n');
        collectTexts(root, texts);
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".txt")), StandardCharsets.UTF_8)) {
            out.write(texts.toString());
        }
    }

    /** The shown text view whose text is this one (a required question's or form's "• " left aside). */
    public static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().replace("• ", "").equals(text.replace("• ", ""))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts of the visible views, one a line. */
    public static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
