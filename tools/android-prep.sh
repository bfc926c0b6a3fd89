#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
#  1. unzips every AAR that maven-dependency-plugin copied to target/aar-files into
#     target/aar/<groupId>.<artifactId>-<version>/ and the classes of its classes.jar
#     (and libs/*.jar) into target/classes, where javac, kotlinc and surefire see them;
#     test-only AARs (target/aar-test-files) go to target/test-classes;
#  2. runs aapt on the app's res/ plus every AAR's res/ (and the AARs' assets/ plus the app's):
#     one resources APK for Robolectric, and R.java for the app package and every library package.
# Usage: android-prep.sh APP_PACKAGE MANIFEST APP_RES TARGET_DIR [APP_ASSETS_DIR] [OWN_PACKAGES]
# OWN_PACKAGES: the app's own library packages that import an R of their own, colon-separated
set -euo pipefail
app_pkg=$1 manifest=$2 app_res=$3 target=$4 assets=${5:-} own=${6:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
need="apt-get install -y aapt android-framework-res unzip"
for t in "$aapt" unzip; do command -v "$t" >/dev/null || { echo "$t not found: $need" >&2; exit 1; }; done
[ -f "$framework" ] || { echo "$framework not found: $need" >&2; exit 1; }

aar_dir=$target/aar gen_dir=$target/generated-sources/aapt out_apk=$target/resources.ap_

unpack() { # unpack AAR_FILES_DIR CLASSES_DIR
  local files=$1 classes=$2 f d j
  mkdir -p "$classes"
  for f in "$files"/*.aar; do
    [ -e "$f" ] || continue
    d=$aar_dir/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d" && mkdir -p "$d"
      unzip -qo "$f" -d "$d" && rm -rf "$d/jni"
      # aapt 1 knows <item type="id" name="x"/> but not the <id name="x"/> that newer AARs carry
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec \
          sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      fi
      touch "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        # exit code 11: the -x pattern matched nothing
        unzip -qo "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' >/dev/null || [ $? -eq 11 ]
      fi
    done
  done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-classes"   # androidx.test:monitor, for Robolectric

# The app's resources come first: with several -S, the first match wins.
res_args=(-S "$app_res")
pkgs=()
for f in "$target"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$aar_dir/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
  fi
done
if [ -n "$own" ]; then IFS=: read -r -a own_pkgs <<< "$own"; pkgs+=("${own_pkgs[@]}"); fi
extra=$( ( [ ${#pkgs[@]} -eq 0 ] || printf '%s\n' "${pkgs[@]}" ) | sort -u | paste -sd: -)

# assets: the libraries' first, the app's over them
merged_assets=$target/merged-assets
rm -rf "$merged_assets" && mkdir -p "$merged_assets"
for f in "$target"/aar-files/*.aar; do
  d=$aar_dir/$(basename "$f" .aar)
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$merged_assets/"; fi
done
if [ -n "$assets" ] && [ -d "$assets" ]; then cp -r "$assets/." "$merged_assets/"; fi
asset_args=()
if [ -n "$(ls -A "$merged_assets")" ]; then asset_args=(-A "$merged_assets"); fi

rm -rf "$gen_dir" && mkdir -p "$gen_dir"
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$gen_dir" -F "$out_apk"
echo "aapt: R.java for $app_pkg and $(echo "$extra" | tr ':' '\n' | grep -c .) library packages; resources in $out_apk"
