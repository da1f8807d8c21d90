#!/usr/bin/env bash
# Unpacks the support libraries' AARs, compiles their resources with src/main/res through
# Debian's aapt into R classes and a resource APK, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; OUT=$T/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT"; mkdir -p "$OUT/r" "$OUT/aar" "$OUT/test-libs" $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res); packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$OUT/aar/$name
  unzip -qo "$aar" -d "$dir"
  # androidx.test comes with Robolectric: a folder of its own on the test class path.
  case $name in monitor-*|espresso-*|core-*|runner-*) dest=$OUT/test-libs ;; *) dest=$T/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  [ -d "$dir/res" ] && [ "$dest" = $T/classes ] && res+=(-S "$dir/res") || true
  if [ "$dest" = $T/classes ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$OUT/r" -F "$OUT/resources.apk"
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$OUT/resources.apk
android_custom_package=com.galnevel.ilister
PROPS
