#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, compiles the resources with Debian's
# aapt into one table, generates and compiles the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fwres=/usr/share/android-framework-res/framework-res.apk
own=com.galdefen.oral:com.galdefen.business.course:com.galdefen.ielts.business.oral:com.edu.todo.ielts.business.target:com.galdefen.lib.video.playback
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
resargs=()
pkgs=$own
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aars/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    dest="$t/classes"
    
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    # aapt v1 reads ids declared as <item type="id">, not the newer <id> tag
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I "$fwres" --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_"
find "$t/generated-sources/r" -name '*.java' > "$t/r-sources.txt"
javac -nowarn -Xlint:-options -encoding UTF-8 -source 8 -target 8 -d "$t/classes" @"$t/r-sources.txt"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galdefen.oral
PROPS
