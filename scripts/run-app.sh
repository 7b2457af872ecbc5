#!/bin/sh
# Starts the backend stand-in (stubs/backend) and, pointed at it, the app's launcher activity (or the
# activity class given as $1; a link as $1 opens the launcher activity with it) under Robolectric,
# outside surefire. With a display (e.g. `xvfb-run -s "-screen 0 1280x1024x24" scripts/run-app.sh`) it
# opens a window that takes mouse and keyboard input; without one it renders to -Dsim.out=FILE.
# Extra JVM options: JAVA_OPTS="-Dsim.seconds=20 -Dsim.out=target/sim.png -Dsim.port=8080"; with
# -Dsim.server=URL it uses that running backend and starts none.
# BUILD_DIR picks another build directory than target/.
set -e
cd "$(dirname "$0")/.."
B="${BUILD_DIR:-target}"
mvn -q -Dbuild.dir="$PWD/$B" test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$B/test.classpath"
# java.io opened for Robolectric's decoding of a local photo file; the security manager (allowed here)
# lets the session catch the exit of ProcessPhoenix's restart.
exec java --add-opens java.base/java.io=ALL-UNNAMED -Djava.security.manager=allow -Dsim.dir="$B" $JAVA_OPTS -cp "$B/test-classes:$B/classes:$(cat "$B/test.classpath")" \
  com.evvofen.trueme.sim.SimMain "$@"
