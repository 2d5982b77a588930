#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the aar dependencies that Maven cannot put on
# the classpath and makes R for the app, the player library and each aar with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
packages=kr.ixtevio.lib.zoneplayer
unpack() {  # $1: aar, $2: class folder
    local dir="$t/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    AAR_DIR=$dir
}
IFS=: read -ra main_aars < "$t/aars-main.txt" || true
IFS=: read -ra test_aars < "$t/aars-test.txt" || true
for aar in "${main_aars[@]}"; do
    unpack "$aar" "$t/classes"
    [ -d "$AAR_DIR/res" ] && res+=(-S "$AAR_DIR/res")
    if [ -s "$AAR_DIR/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -1)"
    fi
done
for aar in "${test_aars[@]}"; do
    [[ " ${main_aars[*]} " == *" $aar "* ]] || unpack "$aar" "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/resources.ap_"
