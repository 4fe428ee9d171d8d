#!/usr/bin/env bash
# Puts the classes of every AAR that Maven copied on the class path, links the app's and the
# libraries' resources with Debian's aapt, and tells Robolectric where the linked app is.
# Usage: link-resources.sh FRAMEWORK_RES_APK (run from the project root by the pom).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(); pkgs=()
for scope in main test; do
  out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
  for aar in "$t/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    done
    [ "$scope" = test ] && continue
    if [ -d "$d/res" ]; then
      # aapt v1 takes ids only in their item form, a layout's forward reference only as @+id,
      { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g'
      { grep -rl '"@id/' "$d/res" --include='*.xml' || true; } | xargs -r sed -i 's#"@id/#"@+id/#g'
      # nor a format on a framework attribute that a styleable names.
      sed -i 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$d"/res/values/values.xml 2>/dev/null || true
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$1" -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.cyrelia.dpandstatus
PROPS
