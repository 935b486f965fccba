#!/usr/bin/env bash
# Makes every R class and the binary resource table with Debian's aapt (v1) from src/main/res and the AARs' res.
set -e
T=target; SRC=../src/main; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
S_ARGS="-S $SRC/res"; PKGS="com.xh.datacenter.base:com.xh.tingsd.commonui:com.xh.tingsd.mediaplayer:com.xh.handwritetoolview"
for d in ../libs/target/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls $d/res)" ]; then S_ARGS="$S_ARGS -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M $SRC/AndroidManifest.xml $S_ARGS \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(cd $SRC && pwd)/AndroidManifest.xml
android_custom_package=com.xh.datacenter
P
