#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths and
# makes R (and the resource APK that Robolectric loads) with Debian's aapt.
# Usage: aar.sh AAR_DIR R_DIR APK CLASSES_DIR TEST_CLASSES_DIR
set -e
aars=$1; rdir=$2; apk=$3; classes=$4; testclasses=$5
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=(); packages=()
mkdir -p "$rdir" "$classes" "$testclasses"
for kind in main test; do
  out=$classes; [ $kind = test ] && out=$testclasses
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    [ $kind = test ] && [ -e "$aars/main/$(basename "$aar")" ] && continue
    dir="$aars/unpacked-$kind/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -f "$out/module-info.class" "$out/META-INF/MANIFEST.MF"
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$rdir" -F "$apk"
