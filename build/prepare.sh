#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts no AAR on a class path) and runs aapt to make R.java
# and the resource package that Robolectric reads. Called by the pom at generate-sources.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
work=$target/aar/unpacked
mkdir -p "$gen" "$work" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages="com.ixteria.video_plugin:com.vallaren.file_plugin:com.ixvivel.gis:com.ixvivel.message:com.ixvivel.singlelive"

unpack() { # aar, classes dir
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$work/$name
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$out" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && unzip -qo "$j" -x 'META-INF/*' || [ $? -eq 11 ]); done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
  return 0
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/all/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.lordetor
PROPS
