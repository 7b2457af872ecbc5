package com.evvofen.trueme.sim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Choreographer;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import com.evvofen.trueme.Gallery;
import com.evvofen.trueme.StartedServices;
import com.evvofen.trueme.UriObserverShadow;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Not a test: run by {@link SimMain}. Its name does not match surefire's test patterns.
 * It plays the host's part as a device would: it runs the services the app starts, delivers content
 * changes by path segment, stops covered activities and restarts them on return, follows Up to the
 * parent, answers permission requests as a user who taps Allow, answers a gallery pick or a camera
 * capture with the stand-in photo, starts the app anew after ProcessPhoenix's restart, starts a task
 * anew as TaskStackBuilder asks, shows the app's toasts, and has one other app, which takes what
 * the app shares; what is handed to other apps is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {UriObserverShadow.class, SimSession.UpShadow.class, SimSession.TaskShadow.class, SimSession.FrameShadow.class})
public class SimSession {

    /** Thrown in place of the exit that ends ProcessPhoenix's restart, and caught by the session loop. */
    static final class ProcessExit extends SecurityException {
        ProcessExit(int status) {
            super("exit " + status);
        }
    }

    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new ProcessExit(status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    /**
     * Up navigation: Robolectric's system does nothing with it, while Android finishes the activity and
     * brings back its parent; the session loop does the rest with the up intent kept here.
     */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        static Intent upIntent;
        @RealObject private Activity self;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            UpShadow.upIntent = upIntent;
            self.finish();
            return true;
        }
    }

    /**
     * A task started anew (TaskStackBuilder.startActivities): Robolectric records none of its
     * intents, so they are kept here for the session loop, which starts them as Android does.
     */
    @Implements(Instrumentation.class)
    public static class TaskShadow extends ShadowInstrumentation {
        static Intent[] started;

        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            started = intents;
            return ActivityManager.START_SUCCESS;
        }
    }

    /**
     * A device sets each window's drawing time on every frame it draws, so a view drawn outside a frame
     * (a captured card) reads the last frame's time. Robolectric's windows have no surface and draw no
     * frame, so without this their time stays at the runner's last screen while animations run on frames.
     */
    @Implements(Choreographer.class)
    public static class FrameShadow extends ShadowPausedChoreographer {
        @RealObject private Choreographer self;

        @Override
        @Implementation
        protected void doFrame(long frameTimeNanos, int frame,
                               @ClassName("android.view.DisplayEventReceiver$VsyncEventData") Object vsyncEventData) {
            super.doFrame(frameTimeNanos, frame, vsyncEventData);
            long time = ReflectionHelpers.<Long>getField(self, "mLastFrameTimeNanos") / 1_000_000;
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) Screens.setDrawingTime(root, time);
        }
    }

    /** A running activity and the request that started it (null for the first). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;

        Entry(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }
    }

    /** The stand-in picture that a gallery pick or a camera capture gives. */
    private static final File PHOTO = new File("stubs/pictures/photo.png").getAbsoluteFile();
    /** The one other app on the device: it takes SEND of text and images. */
    private static final ComponentName SHARE_APP = new ComponentName("sim.share", "sim.share.ShareActivity");

    private final List<Entry> stack = new ArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> input = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean closed = new AtomicBoolean();
    private ShadowActivity.PermissionsRequest answered;
    private Application app;
    private long downTime;
    private final Map<View, Integer> hidden = new HashMap<>();
    private int toastsShown;
    private Toast toast;
    private long toastEnds;

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("sim.qualifiers", "w360dp-h640dp-hdpi"));
        app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("sim.server");
        if (server != null) { // the app's one server setting (AppPreferences.getServerUrl), before the app starts
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER URL", server).commit();
        }
        // granted when installed, as normal permissions are on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Gallery.path = PHOTO.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        installShareApp();
        String name = System.getProperty("sim.activity");
        String link = System.getProperty("sim.link");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) { // as tapping the link does
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setComponent(launch.getComponent()), null);
        } else {
            start(name == null ? launch : new Intent().setClassName(app, name), null);
        }

        long seconds = Long.getLong("sim.seconds", 0);
        long deadline = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        boolean headless = GraphicsEnvironment.isHeadless();
        JLabel[] screen = new JLabel[1];
        if (!headless) {
            SwingUtilities.invokeAndWait(() -> screen[0] = openWindow());
        } else if (seconds == 0) {
            deadline = System.currentTimeMillis() + 1000; // no display: render a frame or two and stop
        }

        System.setSecurityManager(new NoExit());
        try {
            loop(deadline, screen[0]);
        } finally {
            System.setSecurityManager(null);
        }
        if (screen[0] != null) SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(screen[0]).dispose());
    }

    private void loop(long deadline, JLabel screen) throws Exception {
        String out = System.getProperty("sim.out");
        while (!closed.get() && System.currentTimeMillis() < deadline) {
            try {
                hideGoneWindows();
                for (Runnable r; (r = input.poll()) != null; ) r.run();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
                StartedServices.run(app);
                answerPermissions();
                followActivities();
            } catch (ProcessExit exit) {
                rebirth();
            }
            if (stack.isEmpty()) break;
            Bitmap frame = Screens.capture();
            if (frame == null) continue;
            showToast(frame);
            BufferedImage image = toImage(frame);
            if (screen != null) {
                SwingUtilities.invokeLater(() -> {
                    screen.setIcon(new ImageIcon(image));
                    screen.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
                    SwingUtilities.getWindowAncestor(screen).pack();
                });
            }
            if (out != null) {
                try (OutputStream os = new FileOutputStream(new File(out))) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
            Thread.sleep(30);
        }
    }

    private void start(Intent intent, ShadowActivity.IntentForResult request) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), request));
        System.out.println("SimMain: started " + type.getName());
    }

    /**
     * Robolectric records, but doesn't start, the activities an activity starts: start the app's own on
     * top and stop the one it covers; when the top one finishes, restart the one below and hand it the
     * result, as Android does. A gallery pick or a camera capture is answered with the stand-in photo.
     */
    private void followActivities() throws Exception {
        if (TaskShadow.started != null) {
            newTask();
            return;
        }
        Entry top = stack.get(stack.size() - 1);
        Activity activity = top.controller.get();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null
                && next.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
            startOnTop(next.intent, next);
            if (activity.isFinishing()) close(top);
        } else if (next != null && (Intent.ACTION_PICK.equals(next.intent.getAction())
                || Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()))) {
            shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                    new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        } else if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
            Uri output = next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = app.getContentResolver().openOutputStream(output)) {
                Files.copy(PHOTO.toPath(), os);
            }
            shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            handOut(next.intent);
        } else if (activity.isFinishing()) {
            top.controller.pause();
            stack.remove(top);
            Intent up = UpShadow.upIntent;
            UpShadow.upIntent = null;
            if (up != null && upTo(up, top)) return;
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
                if (up != null && below.get().getClass().getName().equals(up.getComponent().getClassName())) {
                    below.newIntent(up); // a SINGLE_TOP parent gets the up intent
                }
                below.restart();
                if (up == null) handResult(top, below.get());
                below.resume();
            }
            top.controller.stop().destroy();
        }
    }

    /** Starts an activity over the top one, which stops, as Android does. */
    private void startOnTop(Intent intent, ShadowActivity.IntentForResult request) throws ClassNotFoundException {
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) top.controller.pause();
        start(intent, request);
        if (top != null) top.controller.saveInstanceState(new Bundle()).stop();
    }

    /**
     * A task started anew: with NEW_TASK|CLEAR_TASK on its first intent every activity of the task
     * ends, then each intent starts in order, the last on top.
     */
    private void newTask() throws ClassNotFoundException {
        Intent[] intents = TaskShadow.started;
        TaskShadow.started = null;
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intents[0].getFlags() & clear) == clear) endTask();
        for (Intent intent : intents) startOnTop(intent, null);
    }

    /**
     * What the app hands to another app (a chooser's inner intent): its action, type, data, and its
     * e-mail, subject and text extras are printed, and a shared stream is copied to a file of the
     * build directory.
     */
    private void handOut(Intent intent) throws IOException {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        StringBuilder line = new StringBuilder("SimMain: handed to another app: action=").append(intent.getAction());
        if (intent.getType() != null) line.append(" type=").append(intent.getType());
        if (intent.getData() != null) line.append(" data=").append(intent.getData());
        if (intent.hasExtra(Intent.EXTRA_EMAIL)) {
            line.append(" e-mail=").append(Arrays.toString(intent.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        }
        if (intent.hasExtra(Intent.EXTRA_SUBJECT)) line.append(" subject=").append(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        if (intent.hasExtra(Intent.EXTRA_TEXT)) line.append(" text=").append(intent.getCharSequenceExtra(Intent.EXTRA_TEXT));
        System.out.println(line);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            File copy = new File(System.getProperty("sim.dir", "target"), "shared/" + stream.getLastPathSegment()).getAbsoluteFile();
            copy.getParentFile().mkdirs();
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            System.out.println("SimMain: the shared stream is copied to " + copy);
        }
    }

    /** The one other app, installed as a user's device has one: it takes SEND of text and images. */
    private void installShareApp() throws IntentFilter.MalformedMimeTypeException {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = SHARE_APP.getPackageName();
        activity.name = SHARE_APP.getClassName();
        activity.exported = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = activity.packageName;
        activity.applicationInfo.nonLocalizedLabel = "Share stand-in";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/*");
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(SHARE_APP, send);
    }

    /**
     * The toasts the app showed, one after another, each over the screen for its duration (short or
     * long), as a device shows them.
     */
    private void showToast(Bitmap frame) {
        List<Toast> shown = shadowOf(app).getShownToasts();
        long now = System.currentTimeMillis();
        if (toast != null && now >= toastEnds) toast = null;
        if (toast == null && toastsShown < shown.size()) {
            toast = shown.get(toastsShown++);
            toastEnds = now + (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
        }
        if (toast != null) Screens.drawToast(frame, ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
    }

    /**
     * Up, as Android does it when the parent is in the task: the activities above the parent end, and a
     * parent that isn't SINGLE_TOP ends too and starts anew from the up intent (then this returns true).
     */
    private boolean upTo(Intent up, Entry top) throws ClassNotFoundException {
        int parent = stack.size() - 1;
        while (parent >= 0 && !stack.get(parent).controller.get().getClass().getName().equals(up.getComponent().getClassName())) {
            parent--;
        }
        if (parent < 0) return false; // not in the task: only the activity ends
        int keep = (up.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 ? parent + 1 : parent;
        while (stack.size() > keep) stack.remove(stack.size() - 1).controller.destroy();
        if (keep > parent) return false;
        top.controller.stop().destroy();
        start(up, null);
        return true;
    }

    /** Ends an activity that finished while covered; its result goes to the one below. */
    private void close(Entry entry) {
        int at = stack.indexOf(entry);
        stack.remove(at);
        if (at > 0) handResult(entry, stack.get(at - 1).controller.get());
        entry.controller.destroy();
    }

    /** Hands a finished activity's result to the one below, when it was started for a result. */
    private static void handResult(Entry finished, Activity below) {
        if (finished.request == null || finished.request.requestCode < 0) return;
        Activity activity = finished.controller.get();
        shadowOf(below).receiveResult(finished.request.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    /** Ends every activity of the task, the top one first. */
    private void endTask() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i).controller;
            if (i == stack.size() - 1) c.pause().stop();
            c.destroy();
        }
        stack.clear();
    }

    /**
     * A hidden window (such as the dialog of a stopped activity, which DialogFragment hides) takes no
     * input on a device, while Robolectric hands it touches and keys above the activity on top: it is
     * kept from input while hidden, with its own flags back when it shows again.
     */
    private void hideGoneWindows() {
        int none = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        hidden.keySet().retainAll(roots); // windows since removed
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            boolean gone = root.getVisibility() != View.VISIBLE;
            if (gone && !hidden.containsKey(root)) {
                hidden.put(root, lp.flags);
                lp.flags |= none;
            } else if (!gone && hidden.containsKey(root)) {
                lp.flags = hidden.remove(root);
            }
        }
    }

    /** Robolectric shows no permission prompt: grant each request, as a user who taps Allow. */
    private void answerPermissions() {
        if (stack.isEmpty()) return;
        Activity top = stack.get(stack.size() - 1).controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (asked == null || asked == answered) return;
        answered = asked;
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] grants = new int[asked.requestedPermissions.length];
        Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        ReflectionHelpers.setField(top, "mHasCurrentPermissionsRequest", false); // the prompt has answered
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
    }

    /**
     * ProcessPhoenix started its activity and ended the process; on a device the app then comes back:
     * close every activity and window and start the restart intent, as the new process does.
     */
    private void rebirth() throws Exception {
        Intent phoenix = null;
        ShadowActivity top = shadowOf(stack.get(stack.size() - 1).controller.get());
        for (ShadowActivity.IntentForResult started; (started = top.getNextStartedActivityForResult()) != null; ) {
            if (ProcessPhoenix.class.getName().equals(started.intent.getComponent().getClassName())) phoenix = started.intent;
        }
        endTask();
        answered = null;
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        UriObserverShadow.clear();
        System.out.println("SimMain: the process restarts");
        List<Intent> restart = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        start(restart.get(0), null);
    }

    private JLabel openWindow() {
        JFrame frame = new JFrame("Robolectric: " + RuntimeEnvironment.getApplication().getPackageName());
        JLabel label = new JLabel();
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(java.awt.event.MouseEvent e) { touch(MotionEvent.ACTION_DOWN, e); }
            @Override public void mouseDragged(java.awt.event.MouseEvent e) { touch(MotionEvent.ACTION_MOVE, e); }
            @Override public void mouseReleased(java.awt.event.MouseEvent e) { touch(MotionEvent.ACTION_UP, e); }
        };
        label.addMouseListener(mouse);
        label.addMouseMotionListener(mouse);
        frame.addKeyListener(new KeyAdapter() {
            @Override public void keyTyped(java.awt.event.KeyEvent e) { type(e.getKeyChar()); }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(java.awt.event.WindowEvent e) { closed.set(true); }
        });
        frame.getContentPane().add(label);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setLocation(0, 0);
        frame.pack();
        frame.setVisible(true);
        return label;
    }

    private void touch(int action, java.awt.event.MouseEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        input.add(() -> {
            long now = SystemClock.uptimeMillis();
            if (action == MotionEvent.ACTION_DOWN) downTime = now;
            MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
            ShadowUiAutomation.injectInputEvent(event);
            event.recycle();
        });
    }

    private void type(char c) {
        input.add(() -> {
            KeyEvent[] events;
            if (c == '\b') {
                events = new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL),
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)};
            } else if (c == 27) { // Escape is the device's Back key
                events = new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK),
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)};
            } else if (c == '\n') {
                events = new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER),
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)};
            } else {
                events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] {c});
            }
            if (events != null) for (KeyEvent k : events) ShadowUiAutomation.injectInputEvent(k);
        });
    }

    private static BufferedImage toImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }
}
