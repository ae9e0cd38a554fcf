#!/bin/bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/aar (classes onto the class
# path, res/ for aapt) and runs Debian's aapt to make R and the resource package (target/app.ap_).
set -e
BASE="$1"; TARGET="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$TARGET/aar-unpacked"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r" "$TARGET/aar-unpacked"
unpack() { # aar dir, classes dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$TARGET/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack "$TARGET/aar" "$TARGET/classes"
unpack "$TARGET/aar-test" "$TARGET/test-classes"

RES_ARGS=(); PACKAGES=()
for dir in "$TARGET"/aar-unpacked/*; do
    case "$(basename "$dir")" in *monitor-*) continue;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for apklib in "$TARGET"/aar/*.apklib; do
    [ -e "$apklib" ] || continue
    dir="$TARGET/apklib/viewpagerindicator"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$apklib" -d "$dir"
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=(com.viewpagerindicator)
    # Only the circle indicator is used; the library's other sources no longer compile on SDK 35.
    mkdir -p "$TARGET/generated-sources/vpi/com/viewpagerindicator"
    cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$TARGET/generated-sources/vpi/com/viewpagerindicator/"
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -J "$TARGET/generated-sources/r" \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
    -A "$BASE/src/main/assets" -I "$FRAMEWORK" --extra-packages "$EXTRA" -F "$TARGET/app.ap_"
