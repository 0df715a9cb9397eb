#!/bin/bash
# Builds R.java for the app's R packages and every AAR package, and the resource APK that
# Robolectric loads (target/resources.ap_), with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target
SRC=../src/main
args=()
pk=(com.braririo.core com.braririo.app com.braririo.coreBase)
for d in ../android-libs/target/aars/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) && [ -n "$p" ] && [ -d "$d/res" ] && pk+=("$p")
done
assets=()
[ -d $SRC/assets ] && assets=(-A $SRC/assets)
extra=$(IFS=:; echo "${pk[*]}")
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M $SRC/AndroidManifest.xml -S $SRC/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$SRC/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.braririo
P
# The R classes are compiled once here, so that the Kotlin compiler reads classes, not 40 MB of sources.
mkdir -p $T/classes
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/generated-sources/r -name R.java)
