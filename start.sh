#!/usr/bin/env bash
# Starts the app as the Android host would, under Robolectric (src/test/java/com/welnonex/AppStart.kt):
# the stand-in server on 127.0.0.1 serving stubs/data, the app's station.server setting pointed at it,
# SplashScreenActivity launched until TabBarActivity shows; prints the screen's visible text and writes
# app/target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false | grep -E '^START:|BUILD|ERROR'
