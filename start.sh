#!/usr/bin/env bash
# Starts the app under Robolectric (README, "Start the app"): the stand-in server on 127.0.0.1 serving
# stubs/data, the app's setting station.server pointed at it, SplashScreenActivity launched as the host
# launches it, run until TabBarActivity shows; prints the screen's visible text and writes
# app/target/start-screen.png. Extra arguments go to Maven (e.g. -o).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" \
  | grep -E '^START:|Tests run:|BUILD|ERROR' || true
test -s app/target/start-screen.png
