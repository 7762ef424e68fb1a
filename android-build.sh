#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:build-classpath listed,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes),
# generates R with Debian's aapt and tells Robolectric where the resource apk is.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

entries() { tr ':' '\n' < "$1"; echo; }

unpack() { # $1 aar, $2 classes dir
    local dir=$T/aars/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
    fi
    echo "$dir"
}

res=() packages=()
for aar in $(entries $T/aar-runtime.txt); do
    [ -n "$aar" ] || continue
    dir=$(unpack "$aar" $T/classes)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $(entries $T/aar-test.txt); do
    [ -n "$aar" ] || continue
    grep -qF "$aar" $T/aar-runtime.txt || unpack "$aar" $T/test-classes > /dev/null
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.galtetor.qrcode
EOF
