#!/usr/bin/env bash
# Quick test loop without Maven (the real run is `mvn -B test`): compiles src/test/java and stubs/server/java
# into a scratch folder and runs the given test classes with Robolectric against target/classes.
#   build/test.sh [-m] com.telnebex.field_video.SomeTest [more classes]   (-m: rebuild the main code first)
# Main-code builds and test runs take one lock, so several people can use this at once on one target/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
if [ "${1:-}" = "-m" ]; then shift; flock /tmp/fieldvideo.lock bash -c 'bash build/resources.sh >/dev/null && bash build/compile.sh'; fi
[ -s $T/test.classpath ] || mvn -q -B -o dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=$T/test.classpath >/dev/null
OUT=$(mktemp -d /tmp/test.XXXX)
CP="$OUT:$T/test-classes:$T/classes:$(cat $T/test.classpath)"
# Only the shared base and the packages of the classes asked for, so one area's unfinished test cannot stop another's.
DIRS=$(for c in "$@"; do echo "src/test/java/$(dirname "${c//.//}")"; done | sort -u)
javac -nowarn -encoding UTF-8 -proc:none -d $OUT -cp "$CP" $( { find src/test/java/com/telnebex/field_video $DIRS \
  -maxdepth 1 -name '*.java'; find stubs/server/java -name '*.java'; } | sort -u)
cp -r src/test/resources/. $OUT/
flock /tmp/fieldvideo.lock java -Xmx3g --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "$CP" org.junit.runner.JUnitCore "$@"
