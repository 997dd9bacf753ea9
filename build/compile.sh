#!/usr/bin/env bash
# Compiles the app: Kotlin first (with the android-extensions plugin for kotlinx.android.synthetic),
# then Java against the Kotlin classes. Files listed in build/excluded.txt are left out of the build.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
ROOT=$(pwd)
mkdir -p $T/classes
excluded() { grep -v '^\s*#' build/excluded.txt | sed '/^\s*$/d' || true; }
find src/main/java stubs/java -name '*.kt' -o -name '*.java' 2>/dev/null | sort > $T/all-sources.txt
excluded | sort > $T/excluded-sources.txt
comm -23 $T/all-sources.txt $T/excluded-sources.txt > $T/sources.txt
find $T/generated-sources/r -name '*.java' >> $T/sources.txt
# Nothing to do when no source, resource or exclusion changed since the last good build.
STAMP=$T/classes/.compiled
if [ -e $STAMP ] && [ -z "$(find src/main stubs/java build/excluded.txt -newer $STAMP -print -quit)" ]; then exit 0; fi
CP="$T/classes:$(cat $T/compile.classpath)"
KC=$(ls $T/kotlinc/*.jar | grep -v android-extensions | paste -sd: -)
EXT=$(ls $T/kotlinc/kotlin-android-extensions-*.jar)
grep '\.kt$' $T/sources.txt > $T/kt-sources.txt || true
if [ -s $T/kt-sources.txt ]; then
  java -Xmx3g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -Xplugin="$EXT" \
    -P plugin:org.jetbrains.kotlin.android:package=com.telnebex.field_video \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xnullability-annotations=@androidx.annotation:ignore -Xjsr305=ignore -jvm-target 1.8 -nowarn \
    -cp "$CP" -d $T/classes @<(cat $T/sources.txt)
fi
grep '\.java$' $T/sources.txt > $T/java-sources.txt || true
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -cp "$CP" -d $T/classes @$T/java-sources.txt \
  > $T/javac.log 2>&1 || { grep -v '^Note:' $T/javac.log; exit 1; }
touch $STAMP
