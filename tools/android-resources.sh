#!/usr/bin/env bash
# Maven's generate-sources step. maven-dependency-plugin has copied every AAR dependency to
# target/aars/<groupId>.<artifactId>.aar; this script
#  1. unzips each AAR and puts its classes.jar (and libs/*.jar) into target/classes,
#  2. runs Debian's aapt over src/main/res plus every AAR's res/: R.java for the app and for
#     each library package (constant ids) and one binary resource apk,
#  3. writes com/android/tools/test_config.properties, which makes Robolectric load that apk.
set -euo pipefail
base=$1
jar=${2:-jar}
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt or framework-res.apk missing: installing Debian packages aapt android-framework-res"
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

mkdir -p "$t/classes" "$t/generated-sources/r" "$t/assets" "$t/test-classes/com/android/tools"
res_dirs=() packages=()
for file in "$t"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && "$jar" xf "$file")
  for lib in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$lib" ]; then (cd "$t/classes" && "$jar" xf "$lib"); fi
  done
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    res_dirs+=(-S "$aar/res")
    packages+=("$(manifest_package "$aar/AndroidManifest.xml")")
  fi
done
rm -f "$t/classes/META-INF/MANIFEST.MF"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$t/assets/"; fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -A "$t/assets" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=$(manifest_package "$base/src/main/AndroidManifest.xml")
PROPS
