package com.evvofen.trueme.sim;

import com.evvofen.trueme.backend.BackendServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the backend stand-in, then the app under Robolectric from a plain command, not as a test:
 * java -cp ... com.evvofen.trueme.sim.SimMain [activity class | link]
 * Shows the app in a Swing window when there is a display (e.g. under xvfb-run),
 * forwarding mouse and keyboard input; without a display it writes PNG frames.
 * System properties: sim.seconds (0 = until the window is closed), sim.out (PNG written on every frame),
 * sim.qualifiers (Robolectric qualifiers, default w360dp-h640dp-hdpi), sim.port (backend port, default free),
 * sim.server (the URL of a running backend, which starts none), sim.dir (the build directory, for shared files).
 */
public final class SimMain {
    private SimMain() {}

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // RobolectricTestRunner sets java.awt.headless=true; AWT reads it once, so ask first.
        System.out.println("SimMain: display " + (java.awt.GraphicsEnvironment.isHeadless() ? "none" : System.getenv("DISPLAY")));
        // an argument with a scheme is a link to open, as tapping it does; any other an activity class
        if (args.length > 0) System.setProperty(args[0].matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? "sim.link" : "sim.activity", args[0]);
        // the spinner calls back after layout and only on a change, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        if (System.getProperty("sim.server") == null) { // a second device uses the first one's backend
            BackendServer server = BackendServer.start(Integer.getInteger("sim.port", 0));
            System.setProperty("sim.server", server.url());
            System.out.println("SimMain: backend stand-in at " + server.url());
        }
        Result result = new JUnitCore().run(SimSession.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
