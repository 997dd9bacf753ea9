#!/usr/bin/env bash
# Compiles only the given files or folders into a scratch folder, against the built class path
# (run `mvn -q compile` once before, so that target/ holds the dependencies). For quick checks.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=$(mktemp -d /tmp/check.XXXX)
mkdir -p $OUT/gen/r
bash build/resources.sh $OUT/gen/r > $OUT/aapt.log 2>&1 || { grep -iE "error|fail" $OUT/aapt.log | head -30; exit 1; }
{ find "$@" -name '*.kt' -o -name '*.java'; find $OUT/gen/r -name '*.java'; } | sort > $OUT/sources.txt
CP="$OUT/classes:$T/classes:$(cat $T/compile.classpath)"
KC=$(ls $T/kotlinc/*.jar | grep -v android-extensions | paste -sd: -)
EXT=$(ls $T/kotlinc/kotlin-android-extensions-*.jar)
mkdir -p $OUT/classes
if grep -q '\.kt$' $OUT/sources.txt; then
  java -Xmx2g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -Xplugin="$EXT" \
    -P plugin:org.jetbrains.kotlin.android:package=com.telnebex.field_video \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$(pwd)/src/main/res" \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -Xnullability-annotations=@androidx.annotation:ignore -Xjsr305=ignore -jvm-target 1.8 -nowarn \
    -cp "$CP" -d $OUT/classes @$OUT/sources.txt
fi
if grep -q '\.java$' $OUT/sources.txt; then
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -cp "$CP" -d $OUT/classes \
    $(grep '\.java$' $OUT/sources.txt) 2>&1 | grep -v '^Note:' || true
fi
echo "classes in $OUT/classes"
