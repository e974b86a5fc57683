#!/bin/bash
# Part of the Maven build (generate-sources): unpacks the AARs, puts their classes with the
# app's (test-only AARs' in target/test-aar-classes, on the tests' class path), makes R for the app and the AARs' packages with aapt,
# and packs the resources for Robolectric's binary resource mode.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/no-sourcepath"

res_args=()
packages=()
for file in "$T"/aar-test-files/*.aar; do
  name=$(basename "$file" .aar)
  dir="$T/aar/$name"
  test_only=true
  [ -f "$T/aar-files/$name.aar" ] && test_only=false
  if $test_only; then dest="$T/test-aar-classes"; else dest="$T/classes"; fi
  if [ ! -f "$dir/.unpacked" ] || [ "$file" -nt "$dir/.unpacked" ] || [ ! -d "$dest" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    touch "$dir/.unpacked"
  fi
  $test_only && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done

# apklibs (Android libraries served as sources + res): their sources join the build, their res aapt.
for file in "$T"/aar-files/*.apklib; do
  [ -f "$file" ] || continue
  name=$(basename "$file" .apklib)
  dir="$T/apklib/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$file" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"
    touch "$dir/.unpacked"
  fi
  mkdir -p "$T/apklib-src"; cp -r "$dir"/src/. "$T/apklib-src/"
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

packages+=(com.obrefen.library)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obrefen.moviepic
PROPS
