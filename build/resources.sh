#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): puts the classes of the unpacked AARs on the class
# paths and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aar
res=$target/aar-res
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$res"

# 0. Unpack each AAR (copied by Maven) into target/aar/<name>/.
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  if [ ! -d "$aars/$name" ] || [ "$file" -nt "$aars/$name" ]; then
    rm -rf "$aars/$name"
    unzip -qo "$file" -d "$aars/$name"
  fi
done

# 1. AAR classes: test-only AARs go to the test classes.
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  out=$target/classes
  [ "$name" = monitor ] && out=$target/test-classes
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
done

# 2. AAR resources, with the two fixes Debian's aapt needs.
sources=()
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  [ "$name" = monitor ] && continue
  if [ -d "$dir/res" ]; then
    rm -rf "$res/$name"
    cp -r "$dir/res" "$res/$name"
    find "$res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    sources+=(-S "$res/$name")
  fi
  if [ -f "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${sources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
