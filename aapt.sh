#!/bin/sh
# Unpacks the AARs Maven copied to target/aar, their classes into target/classes; aapt links our
# resources over theirs into R (ours and each AAR's) and the resource apk Robolectric loads.
set -e
cd "$(dirname "$0")"
for f in target/aar/*.aar; do unzip -qo "$f" -d "${f%.aar}"; done
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes -x META-INF/*; done
packages=com.tordaria.zabava.tv
for m in target/aar/*/AndroidManifest.xml; do
  [ -s "${m%/*}/R.txt" ] && packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m")
done
mkdir -p target/r target/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(printf -- '-S %s ' target/aar/*/res) \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_ --extra-packages "$packages"
javac -nowarn -d target/classes $(find target/r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ru.rt.ppda.app.tv\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
