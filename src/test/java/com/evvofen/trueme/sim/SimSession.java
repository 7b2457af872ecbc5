package com.evvofen.trueme.sim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowUiAutomation;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Not a test: run by {@link SimMain}. Its name does not match surefire's test patterns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimSession {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> input = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean closed = new AtomicBoolean();
    private long downTime;

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("sim.qualifiers", "w360dp-h640dp-hdpi"));
        Application app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("sim.server");
        if (server != null) { // the app's one server setting (AppPreferences.getServerUrl), before the app starts
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SERVER URL", server).commit();
        }
        String name = System.getProperty("sim.activity");
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(activityClass, intent).setup());
        System.out.println("SimMain: started " + activityClass.getName());

        long seconds = Long.getLong("sim.seconds", 0);
        long deadline = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        String out = System.getProperty("sim.out");
        boolean headless = GraphicsEnvironment.isHeadless();
        JLabel[] screen = new JLabel[1];
        if (!headless) {
            SwingUtilities.invokeAndWait(() -> screen[0] = openWindow());
        } else if (seconds == 0) {
            deadline = System.currentTimeMillis() + 1000; // no display: render a frame or two and stop
        }

        while (!closed.get() && System.currentTimeMillis() < deadline) {
            for (Runnable r; (r = input.poll()) != null; ) r.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            followActivities();
            if (stack.isEmpty()) break;
            Bitmap frame = Screens.capture();
            if (frame == null) continue;
            BufferedImage image = toImage(frame);
            if (screen[0] != null) {
                SwingUtilities.invokeLater(() -> {
                    screen[0].setIcon(new ImageIcon(image));
                    screen[0].setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
                    SwingUtilities.getWindowAncestor(screen[0]).pack();
                });
            }
            if (out != null) {
                try (OutputStream os = new FileOutputStream(new File(out))) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
            Thread.sleep(30);
        }
        if (screen[0] != null) SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(screen[0]).dispose());
    }

    /**
     * Robolectric records, but doesn't start, the activities an activity starts: start the app's own on
     * top, and when the top one finishes, hand its result back to the one below, as Android does.
     */
    private void followActivities() throws Exception {
        Activity top = stack.get(stack.size() - 1).get();
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null
                && next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
            Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(type, next.intent).setup());
            requests.add(next);
        } else if (top.isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult request = requests.remove(requests.size() - 1);
                Activity below = stack.get(stack.size() - 1).get();
                if (request.requestCode >= 0) {
                    shadowOf(below).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.get(stack.size() - 1).resume();
            }
        }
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
