#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path and builds the resources with Debian's aapt:
# R for the app and for every library package, the compiled resources and Robolectric's test_config.properties.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/res-out
res=(); pkgs=com.ralrobex.apper_street:com.realexpayments.hpp:com.stripe.android:com.romainpiel.shimmer
for f in $T/aar-files/*.aar; do
  aar=$T/aars/$(basename "$f" .aar)
  [ -d "$aar" ] || { mkdir -p "$aar" && unzip -qo "$f" -d "$aar"; }
  case "$aar" in
    *monitor*|*espresso*) dest=$T/test-classes ;;
    *) dest=$T/classes
       [ -d "$aar/res" ] && res+=(-S "$aar/res")
       p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
       [ -n "$p" ] && pkgs="$pkgs:$p" ;;
  esac
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $dest
  done
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/res-out/resources.ap_
mkdir -p $T/test-classes/com/android/tools
rm -f $T/generated-sources/r/com/ralrobex/apper_street/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/res-out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.apperstreet.pizzalab
PROPS
