#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars, puts their classes on the
# class path (target/classes; the test-only androidx.test AARs in target/test-classes), and compiles
# the app's res/ and assets/ with every AAR's res/ through aapt: <target>/app.ap_ for Robolectric,
# and one R.java per package under <target>/generated-sources/r.
set -euo pipefail
target=$1
framework=$2
root=$(pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    case "$name" in
        androidx.test.*) out="$target/test-classes" ;;
        *) out="$target/classes" ;;
    esac
    for jarfile in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jarfile" ] && (cd "$out" && jar xf "$jarfile")
    done
    rm -rf "$out/META-INF"
    [ "$out" = "$target/test-classes" ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    # A library whose R.txt names resources reads its own R at run time, even with no res/ of its own.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" \
    -F "$target/app.ap_" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra"
