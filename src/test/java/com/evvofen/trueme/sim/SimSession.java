package com.evvofen.trueme.sim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;

import com.evvofen.trueme.Gallery;
import com.evvofen.trueme.StartedServices;
import com.evvofen.trueme.UriObserverShadow;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
 * capture with the stand-in photo, and starts the app anew after ProcessPhoenix's restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {UriObserverShadow.class, SimSession.UpShadow.class})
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

    private final List<Entry> stack = new ArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> input = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean closed = new AtomicBoolean();
    private ShadowActivity.PermissionsRequest answered;
    private Application app;
    private long downTime;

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
        String name = System.getProperty("sim.activity");
        start(name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name), null);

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
        Entry top = stack.get(stack.size() - 1);
        Activity activity = top.controller.get();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null
                && next.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
            top.controller.pause();
            start(next.intent, next);
            top.controller.saveInstanceState(new Bundle()).stop();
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
            System.out.println("SimMain: no app here for " + next.intent);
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
                if (up == null && top.request != null && top.request.requestCode >= 0) {
                    shadowOf(below.get()).receiveResult(top.request.intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                below.resume();
            }
            top.controller.stop().destroy();
        }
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
        Activity activity = entry.controller.get();
        if (at > 0 && entry.request != null && entry.request.requestCode >= 0) {
            shadowOf(stack.get(at - 1).controller.get()).receiveResult(entry.request.intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        entry.controller.destroy();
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
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i).controller;
            if (i == stack.size() - 1) c.pause().stop();
            c.destroy();
        }
        stack.clear();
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
