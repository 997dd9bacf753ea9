#!/usr/bin/env bash
# Quick rebuild of only the given main source files into target/classes (with the resources' R), for test
# loops after a full build; under the same lock as build/test.sh. `mvn -B test` always rebuilds everything.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
exec 9>/tmp/fieldvideo.lock
flock 9
bash build/resources.sh > $T/quick-aapt.log 2>&1 || { grep -i error $T/quick-aapt.log; exit 1; }
CP="$T/classes:$(cat $T/compile.classpath)"
KC=$(ls $T/kotlinc/*.jar | grep -v android-extensions | paste -sd: -)
EXT=$(ls $T/kotlinc/kotlin-android-extensions-*.jar)
R=$(find $T/generated-sources/r -name '*.java')
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -cp "$CP" -d $T/classes $R 2>&1 | grep -v '^Note:' || true
KT=$(printf '%s\n' "$@" | grep '\.kt$' || true)
if [ -n "$KT" ]; then
  java -Xmx3g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -Xplugin="$EXT" \
    -P plugin:org.jetbrains.kotlin.android:package=com.telnebex.field_video \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$(pwd)/src/main/res" \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore \
    -Xnullability-annotations=@androidx.annotation:ignore -Xjsr305=ignore -jvm-target 1.8 -nowarn \
    -cp "$CP" -d $T/quick $KT $(printf '%s\n' "$@" | grep '\.java$' || true)
  # the module file of a partial compile would hide the other files' top-level functions: keep the full one
  rm -rf $T/quick/META-INF && cp -r $T/quick/. $T/classes/ && rm -rf $T/quick
fi
JV=$(printf '%s\n' "$@" | grep '\.java$' || true)
[ -z "$JV" ] || javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -cp "$CP" -d $T/classes $JV
echo "rebuilt: $*"
