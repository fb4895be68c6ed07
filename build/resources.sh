#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build directory. Unpacks the support library AARs
# that maven-dependency-plugin copied, puts their classes on the class paths, and compiles the
# app's resources and theirs with aapt into R classes and the resource package that Robolectric
# reads (through com/android/tools/test_config.properties).
set -euo pipefail
target=$1
top=$(pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# The packages whose code reads an R of its own: the seven AARs with resources, and the picker.
packages=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:com.beltavel.slidedatetimepicker
res=(-S "$top/src/main/res")
unpack() { # unpack AAR into $target/aar and its classes.jar into the given class folder
  local dir=$target/aar/$(basename "$1" .aar)
  mkdir -p "$dir" "$2"
  (cd "$dir" && jar xf "$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classes"; done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
