#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class paths, makes R from src/main/res and the AARs' res with
# Debian's aapt, and writes the config through which Robolectric finds the app's manifest and resources.
# Runs in target/ (maven-antrun-plugin, generate-sources): aapt.sh <project dir> <framework-res.apk>
set -euo pipefail
base=$1
framework=$2
mkdir -p aar classes test-classes generated-sources/r
unpack() { # unpack <aar> <classes dir>
    local name
    name=$(basename "$1" .aar)
    if [ ! -d "aar/$name" ]; then
        unzip -qo "$1" -d "aar/$name"
    fi
    if [ -f "aar/$name/classes.jar" ]; then
        unzip -qo "aar/$name/classes.jar" -d "$2" -x 'META-INF/*'
    fi
}
for a in aars/*.aar; do unpack "$a" classes; done
for a in test-aars/*.aar; do
    [ -f "aars/$(basename "$a")" ] || unpack "$a" test-classes
done
res=()
for a in aars/*.aar; do
    d="aar/$(basename "$a" .aar)/res"
    if [ -d "$d" ]; then res+=(-S "$d"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition \
    -J generated-sources/r -F everbook.ap_
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/everbook.ap_
android_custom_package=com.cylavik.production.everbook
CONF
