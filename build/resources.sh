#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and links the app's
# resources with Debian's aapt, writing R.java for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=${1:-$T/generated-sources/r}   # a scratch folder for R.java can be given (build/check.sh does)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-unpacked $GEN
packages=()
res_dirs=()
unpack() { # $1 aar dir, $2 classes output dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$2" = "$T/test-classes" ] && [ -e "$T/aar/main/$name.aar" ] && continue
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        # its Kotlin module file too: without it the Kotlin compile finds no top-level function (core-ktx's)
        if [ -e "$jar" ]; then unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
      done
    fi
    if [ "$2" = "$T/classes" ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes
extra=$(printf '%s\n' "${packages[@]}" com.telnebex.ffmpeg com.app.base | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}" -I $FRAMEWORK \
  -J $GEN --extra-packages "$extra" -F $GEN/../app.ap_
[ -n "${1:-}" ] && exit 0
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/generated-sources/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.telnebex.field_video
PROPS
