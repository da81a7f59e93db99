#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR of the build to target/aar/.
#  1. unpacks each AAR; puts classes.jar (+ libs/*.jar) into target/classes,
#     so javac and surefire see them (Maven itself puts no AAR on a class path)
#  2. patches AAR resources that aapt 10 (aapt1) cannot read (aapt2-only syntax)
#  3. runs aapt once: the app's R.java and R.txt, and the binary resource
#     table + compiled XML in target/resources.ap_
#  4. writes each library's R.java (its own symbols, from its R.txt, with the
#     final ids from the app's R.txt), as AGP does
#  5. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-res.sh: need Debian's aapt and android-framework-res:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

X=$OUT/aar-x; GEN=$OUT/generated-sources/r; RGEN=$OUT/generated-res
rm -rf "$X" "$GEN" "$RGEN"; mkdir -p "$X" "$GEN" "$RGEN/values" "$OUT/classes"

# 1. unpack AARs (unzip is fast; the JDK's jar works too, ~20x slower)
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
shopt -s nullglob
for aar in "$OUT"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"
  unz "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unz "$j" "$OUT/classes"; done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"

# 2. aapt1 vs aapt2 resource syntax
RES_DIRS=()
for d in "$X"/*/; do [ -d "$d/res" ] && RES_DIRS+=(-S "$d/res"); done
find "$X" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
# aapt1 wants an id declared in values before a layout refers to it with @id/
# (no +) and before public.xml can pin it: declare every id used anywhere
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$X"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    sed -E 's#(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$RGEN/values/aar_ids.xml"

# 3. aapt: app resources first (they win), then every library's
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASE/src/main/res" -S "$RGEN" "${RES_DIRS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"

# 4. one R class per library package, holding that library's symbols only
for d in "$X"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  cat "$d/R.txt" >> "$X/$pkg.R.txt"
done
for f in "$X"/*.R.txt; do
  pkg=$(basename "$f" .R.txt); dir=$GEN/${pkg//.//}; mkdir -p "$dir"
  sort -u "$f" | awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); arr[k] = v } else val[k] = $4; next }
    { k = $2 " " $3
      if ($1 == "int[]") { v = (k in arr) ? arr[k] : "{ }"; line = "    public static int[] " $3 " = " v ";" }
      else { v = (k in val) ? val[k] : 0; line = "    public static int " $3 " = " v ";" }
      if (!(k in arr) && !(k in val)) missing++   # a symbol of an older dependency version: 0, as no such resource exists
      if (!($2 in seen)) { seen[$2] = 1; types[++n] = $2 }
      body[$2] = body[$2] line "\n" }
    END { if (missing) printf "android-res.sh: %s: %d symbols of its R.txt are not in the app (set to 0)\n", pkg, missing > "/dev/stderr"
          print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' "$OUT/R.txt" - > "$dir/R.java"
done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
# the app's code also reads its resources through R classes of two more packages: same ids
for pkg in com.pribelio.videomaker.photowithmusic ja.burhanrashid52.photoeditor; do
  dir=$GEN/${pkg//.//}; mkdir -p "$dir"
  sed "s/^package .*;/package $pkg;/" "$GEN/${APP_PKG//.//}/R.java" > "$dir/R.java"
done

# 5. Robolectric's build-system API (read from the test class path)
CFG=$OUT/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
{ echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$OUT/resources.ap_"
  echo "android_custom_package=$APP_PKG"; } > "$CFG"
# (Robolectric 4.18 reads only these three keys; assets travel inside the apk via aapt -A)
echo "android-res.sh: $(ls "$OUT"/aar/*.aar | wc -l) AARs, R classes for $APP_PKG and $(ls "$X"/*.R.txt | wc -l) library packages"
