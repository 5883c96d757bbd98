#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar: their classes go on the class paths (the
# test-only ones on the test class path), and their resources are linked with the app's by aapt
# into R, for the app and each library package, and into the resource APK that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
res_args=()
packages=()
for scope in main test; do
    out=$target/classes
    [ $scope = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in "$target"/aar/$scope/*.aar; do
        name=$(basename "$aar" .aar)
        [ $scope = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
        dir=$target/aar/unpacked/$name
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
        done
        if [ $scope = main ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p "$target/generated-sources/r" "$target/android"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/android/resources.ap_"
