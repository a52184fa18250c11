#!/bin/sh
# Unpacks the AAR libraries that Maven copied to target/aar, puts their classes on the class path,
# compiles the app's resources with theirs into target/app.ap_ and writes R.java.
set -e
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools
for a in target/aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "../${a##*/}")
  case "$a" in *androidx.test.*) out=target/test-classes ;; *) out=target/classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "../../$d/classes.jar")
done
res=""; for d in target/aar/*/res; do [ -d "$d" ] && res="$res -S $d"; done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets $res -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ --extra-packages "$pkgs:com.android.base.ui:com.afollestad.easyvideoplayer"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.android.gztelecom\n' \
  "$PWD/target/app.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
