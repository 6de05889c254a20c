#!/bin/bash
# Unpacks the AAR dependencies, puts their classes beside ours, and generates R.java for the app
# and its libraries plus the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r; mkdir -p $out target/classes target/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=":com.ralvavan.dp.reader:com.ralvavan.fanga.reader:com.ralvavan.framework:com.ralvavan.storekit.view:com.ralvavan.dp.kiosksearch"
for aar in target/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" -o -f "$d/R.txt" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out \
  --extra-packages "${pkgs#:}" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralvavan.fanga
P
