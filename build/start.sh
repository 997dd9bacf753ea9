#!/usr/bin/env bash
# Starts the stand-in servers and the app under Robolectric from its launcher, printing each screen it reaches
# and writing its picture to target/screens/ (see src/test/java/com/telnebex/field_video/StartApp.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens
