#!/bin/bash
# Run by the build (exec-maven-plugin, generate-sources): unpacks the aars and the apklib that Maven
# copied into target/aar and target/test-aar, puts their classes into target/classes (test ones into
# target/test-classes), and has aapt make com.facetts.messaging.R and the libraries' R from
# src/main/res, the libraries' res and src/main/AndroidManifest.xml. Also tells Robolectric where
# the resources are. Re-running it alone regenerates R after a change of src/main/res.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/unpacked" "$t/generated-sources/r" "$t/generated-sources/apklib"
res_args=()
packages=()

manifest_package() {
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1
}

for lib in "$t"/aar/*.aar "$t"/aar/*.apklib; do
  [ -e "$lib" ] || continue
  name=$(basename "$lib")
  dir=$t/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$lib" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$t/classes"; fi
    # an apklib's libs/ holds an old copy of the support library: only an aar's jars are taken
    if [[ $name == *.aar ]]; then
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$t/classes"; done
    fi
    if [ -d "$dir/src" ]; then
      cp -r "$dir/src/." "$t/generated-sources/apklib/"
      # viewpagerindicator 2.4.1 narrows a method that newer SDKs declare protected
      sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
        "$t/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done

for lib in "$t"/test-aar/*.aar; do
  [ -e "$lib" ] || continue
  dir=$t/unpacked/test-$(basename "$lib")
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$lib" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$t/test-classes"
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.facetts.messaging
PROPS
