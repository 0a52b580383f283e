#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs' classes, compiles the app's and the AARs'
# resources with Debian's aapt into the resource apk Robolectric loads, writes the library R
# classes, checks the app's ids against the committed R.java and writes Robolectric's test config.
set -euo pipefail
base=$(pwd)
out=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
committed=$base/src/main/java/com/seltezo/app/R.java
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aar-res" "$out/generated-sources/r" "$out/r-all"

# 1. Classes of each AAR on the class path; a marker file tells a finished unpack from a broken one.
unpack() { # aar classes-dir
  local name; name=$(basename "$1" .aar)
  local marker="$2/.unpacked-$name"
  [ -f "$marker" ] && return 0
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -rf "$tmp"
  touch "$marker"
}
for aar in "$out"/aars/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aars/test/*.aar; do unpack "$aar" "$out/test-classes"; done

# 2. Each main AAR's resources, copied and made readable for aapt 1.
known_attrs=$out/framework-attrs.txt
[ -s "$known_attrs" ] || aapt dump resources "$framework" | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$known_attrs"
res_args=()
packages=()
for aar in "$out"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar-res/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      # Drop lines naming framework attributes that framework-res does not know (core's lStar).
      { grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=' "$dir/res" || true; } | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - "$known_attrs" | while read -r attr; do
        find "$dir/res" -name '*.xml' -exec sed -i -E "/name=\"android:$attr\"|android:$attr=/d" {} +
      done
    fi
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done

# 3. One aapt run for the app and all AARs.
rm -rf "$out/r-all"; mkdir -p "$out/r-all"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" \
  --min-sdk-version 24 --target-sdk-version 35 --extra-packages "$extra" \
  -J "$out/r-all" -F "$out/resources.ap_"

# 4. The app's ids must be the committed ones.
generated=$out/r-all/com/seltezo/app/R.java
ids() { tr -s ' \t' ' ' < "$1" | sed -n -E 's/.*class ([a-z]+) .*/class \1/p; s/.*int ([A-Za-z0-9_]+) ?= ?(0x[0-9a-f]+);.*/\1=\2/p'; }
ids "$committed" | awk '/^class/{c=$2; next}{print c"."$0}' | sort > "$out/r-committed.txt"
ids "$generated" | awk '/^class/{c=$2; next}{print c"."$0}' | sort > "$out/r-generated.txt"
missing=$(comm -23 "$out/r-committed.txt" "$out/r-generated.txt")
if [ -n "$missing" ]; then
  echo "aapt's ids differ from the committed R.java:" >&2
  echo "$missing" >&2
  exit 1
fi
rm "$generated"
rm -rf "$out/generated-sources/r"; mv "$out/r-all" "$out/generated-sources/r"

# 5. Where Robolectric finds the manifest, the resources and the assets.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.seltezo.app
EOF
