#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to <target>/aars by maven-dependency-plugin), puts their
# classes on the class path, and runs Debian's aapt over the app's and the libraries' resources:
# R.java for every package, the resource package <target>/app.ap_, and the test config that
# tells Robolectric where the manifest and the resources are.
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_dirs=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Test-only libraries (androidx.test, brought by Robolectric) go to the test class path.
    case "$name" in androidx.test.*) out="$target/test-classes";; *) out="$target/classes";; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    touch "$dir"
  fi
  # TapTargetView and androidx bring resources that clash with the support library's; their
  # classes only need the R fields that the support library's resources define too.
  case "$name" in
    com.getkeepsafe.*|androidx.*) ;;
    *) [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res") ;;
  esac
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
packages+=(com.taltevio.library.colorpicker)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_dirs[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.ixmedex.revolutionwalls
PROPS
