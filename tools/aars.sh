#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AndroidX AARs that Maven copied to
# target/aars, puts their classes on the class paths (test-scope AARs on the test class path only),
# and links the app's resources with theirs through Debian's aapt, writing R for the app and for
# each library package, and target/resources.ap_ for Robolectric.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aars-unpacked" "$target/generated-sources/aapt"
mkdir -p "$target/aars-unpacked" "$target/generated-sources/aapt" "$target/classes" "$target/test-classes"
overlays=()
packages=()
for scope_dir in "$target"/aars/*/; do
    scope=$(basename "$scope_dir")
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$scope_dir"*.aar; do
        [ -f "$aar" ] || continue
        dir=$target/aars-unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
        done
        [ "$scope" = test ] && continue
        if [ -d "$dir/res" ]; then
            # aapt (v1) reads no <id name="x"/> in values files: write them as <item type="id">.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            overlays+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${overlays[@]}" \
    -J "$target/generated-sources/aapt" --extra-packages "$extra" \
    -F "$target/resources.ap_"
