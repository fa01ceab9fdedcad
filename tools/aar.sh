#!/bin/bash
# Puts the AARs that Maven copied to target/aar on the class paths: their classes go to target/classes
# (androidx.test's monitor, a test-only AAR, to target/test-classes). Then Debian's aapt links the app's
# resources with theirs, writes R for the app and each library package, and the resource apk Robolectric reads.
set -e
T="$1"
FRAMEWORK="$2"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=()
PACKAGES=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    dest="$T/classes"
    case "$name" in monitor-*) dest="$T/test-classes" ;; esac
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 takes an id in values files only as <item type="id" .../>
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        PACKAGES+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" \
    -S "$ROOT/src/main/res" "${RES[@]}" \
    -A "$ROOT/src/main/assets" \
    -I "$FRAMEWORK" \
    --extra-packages "$EXTRA" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.apk"
