#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. unpacks target/aar-files/*.aar to target/aars/<name>/ and explodes their classes.jar (+ libs/*.jar)
#     into target/classes; test-only AARs (target/aar-files-test: androidx.test core/monitor ...) into target/test-classes
#  2. runs Debian's aapt: R.java for com.mipan.hgshequ, the extra packages the code imports R from and every
#     AAR package that has resources (-> target/generated-sources/r), plus target/robolectric/resources.ap_
# usage: android-prep.sh <project basedir> <build dir> <framework res apk for aapt -I>
set -euo pipefail
B=$1; T=$2; FW=$3
explode() { # <aar dir> <classes dest>
  local src=$1 dest=$2 a n
  mkdir -p "$dest"
  for a in "$src"/*.aar; do
    [ -e "$a" ] || continue
    # test list = whole test graph; skip what the main list already has
    if [ "$src" != "$T/aar-files" ] && [ -e "$T/aar-files/$(basename "$a")" ]; then continue; fi
    n=$(basename "$a" .aar)
    rm -rf "$T/aars/$n"; mkdir -p "$T/aars/$n"
    unzip -q -o "$a" -d "$T/aars/$n"
    for j in "$T/aars/$n/classes.jar" "$T/aars/$n"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF'; fi  # keeps META-INF/*.kotlin_module
    done
  done
}
rm -rf "$T/aars"
explode "$T/aar-files" "$T/classes"
explode "$T/aar-files-test" "$T/test-classes"

python3 "$B/tools/fix-aar-res.py" "$T/aars"

GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN" "$T/robolectric/assets"
S_ARGS=(-S "$B/src/main/res")
# R classes the code imports besides the app's own (their resources are the app's)
PKGS=(me.aichain.videoplayerlibrary com.wang.avi)
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${S_ARGS[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$EXTRA" -F "$T/robolectric/resources.ap_"
echo "android-prep: aapt made R for com.mipan.hgshequ and ${#PKGS[@]} extra packages"
