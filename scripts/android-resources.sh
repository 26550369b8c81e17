#!/usr/bin/env bash
# Build step run by Maven (initialize phase): puts the classes of each AAR on the class path and
# makes R.java plus the resource APK with Debian's aapt, then writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=${OUT:-$T}   # where R.java, the resource APK and the test config go
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$OUT/generated-sources/r" \
         "$OUT/generated-test-resources/com/android/tools"

unpack() { # $1 = folder of .aar files, $2 = class output folder
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aars/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$OLDPWD/$aar")
      touch "$dir/.done"
    fi
    [ -f "$2/.aar-$name" ] && continue   # its classes are there already
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j")
    done
    rm -rf "$2/META-INF"
    touch "$2/.aar-$name"
  done
}
unpack "$T/aar-files" "$T/classes"
# AARs needed by tests only (Robolectric's androidx.test monitor): classes not already in main.
for aar in "$T"/aar-test-files/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aar-files/$(basename "$aar")" ] && rm -f "$aar"
done
unpack "$T/aar-test-files" "$T/test-classes"

# aapt: app res first, then each AAR's res; R for the app and every library package.
args=(); pkgs="com.dalbeto:com.dalbeto.control:com.briletor.plugin"
for dir in "$T"/aars/*; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  case "$(basename "$dir")" in *test*|monitor*|runner*|core-1*|junit*) continue;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$FRAMEWORK" -J "$OUT/generated-sources/r" --extra-packages "$pkgs" \
  -F "$OUT/resources.ap_"

root=$(pwd)
case "$OUT" in /*) apk=$OUT/resources.ap_;; *) apk=$root/$OUT/resources.ap_;; esac
cat > "$OUT/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.cjj.facepass
PROPS
