#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files/ (main/ and test/): each into
# target/aar/NAME/, its classes.jar's classes into target/classes (test ones into target/test-classes),
# so that they are on the compile and test class path.
# Then runs Debian's aapt over src/main/res and the res/ of every unpacked AAR:
# R.java for the manifest's package, for each AAR's package and for every package whose R the
# code imports (target/generated-sources/r), and the resource APK that Robolectric loads
# (target/resources.ap_), named in target/robolectric-config/com/android/tools/test_config.properties.
# Usage: android-resources.sh FRAMEWORK_RES_APK   (run from the project's root; Maven does it)
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
target=$root/target
gen=$target/generated-sources/r
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() {  # unpack AAR_DIR CLASSES_DIR
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      python3 -m zipfile -e "$aar" "$dir"
      # aapt 1 knows ids as <item type="id">, not as aapt 2's <id> tag, and takes a framework
      # attribute in a styleable only without a format of its own.
      [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' {} +
      touch "$dir"
    fi
    # the classes again when the classes folder lost them (a clean or a failed compile empties it)
    stamp="$2/.aar/$(basename "$aar" .aar)"
    if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
      if [ -f "$dir/classes.jar" ]; then
        case $(basename "$aar") in
          # built against the support library: its classes with AndroidX names (tools/Jetify.java)
          io.github.scwang90.*) java -cp "$(printf '%s:' "$target"/tools-lib/*.jar)" tools/Jetify.java "$dir/classes.jar" "$2" ;;
          *) (cd "$2" && jar xf "$dir/classes.jar") ;;
        esac
      fi
      mkdir -p "$2/.aar" && touch "$stamp"
    fi
  done
}
unpack "$target/aar-files/main" "$target/classes"
unpack "$target/aar-files/test" "$target/test-classes"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

main_package=$(manifest_package src/main/AndroidManifest.xml)
packages=()
res_args=(-S src/main/res)
for aar in "$target"/aar-files/main/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  [ -f "$dir/AndroidManifest.xml" ] || continue
  # The support library's resources are androidx's under the same names (jetifier's job in a
  # Gradle build): its classes only, for the libraries still built against it.
  case $(basename "$aar") in com.android.support.*) continue ;; esac
  packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
# Every R that the sources import, but the R.java files that the tree already holds.
while read -r pkg; do
  [ -f "src/main/java/${pkg//.//}/R.java" ] && continue
  packages+=("$pkg")
done < <(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?[[:space:]]*$' src/main/java stubs 2>/dev/null \
           | sed -E 's/^import (.*)\.R;?[[:space:]]*$/\1/' | sort -u)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$main_package" | sort -u | paste -sd: -)

rm -rf "$gen"
mkdir -p "$gen" "$target/robolectric-config/com/android/tools"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$main_package
EOF
