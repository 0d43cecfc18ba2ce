#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin and links the resources with aapt.
set -euo pipefail
t=$PWD/target; c=$t/classes; x=$t/aar-test-classes; g=$t/generated-sources/r; w=$t/aar/x
rm -rf "$x" "$g" "$w"; mkdir -p "$c" "$x" "$g" "$w" "$t/test-classes/com/android/tools"
res=()
for a in "$t"/aar/test/*.aar; do
  n=$(basename "$a" .aar); d=$x
  [ -e "$t/aar/main/$n.aar" ] && d=$c
  unzip -qo "$a" -d "$w/$n"
  for j in "$w/$n"/classes.jar "$w/$n"/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d "$d"; fi; done
  if [ "$d" = "$c" ] && [ -d "$w/$n/res" ]; then
    find "$w/$n/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"\s*/>##g; s#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' {} +
    find "$w/$n/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$w/$n/res")
  fi
done
p=androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.startup:androidx.transition:androidx.viewpager2:com.bumptech.glide:com.google.android.gms.common:com.google.android.material
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$g" --extra-packages "$p" -F "$t/resources.ap_"
sed -i -E 's/^(\s*public static (final )?int )ColorStateListItem_lStar(\s*=\s*[0-9]+;)/&\n\1ColorStateListItem_android_lStar\3/' "$g/androidx/core/R.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=zennodex.mobile.tower\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
