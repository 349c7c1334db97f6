#!/bin/bash
# Unpacks the AARs that Maven copied (their classes onto the class paths), runs aapt over the app's
# resources and the libraries' resources, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$1
B=$(pwd)
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
unpack() { # aar, classes dir
  local d="$T/aar/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  done
  return 0
}
RES=()
for a in "$T"/aars/main/*.aar; do
  unpack "$a" "$T/classes"
  n=$(basename "$a")
  d="$T/aar/$(basename "$a" .aar)"
  # androidx resources clash with the support library's: their classes only.
  case "$n" in androidx.appcompat.appcompat-1.*|androidx.core.core-1.*|androidx.fragment.fragment-1.*) continue ;; esac
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
for a in "$T"/aars/test/*.aar; do
  [ -f "$a" ] && unpack "$a" "$T/test-aar-classes"
done
PKGS=android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:com.github.siyamed.shapeimageview:pub.devrel.easypermissions:com.yalantis.ucrop
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$B/src/main/res" "${RES[@]}" $([ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets") \
  --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.yunzhonggou.yiwukan
P
