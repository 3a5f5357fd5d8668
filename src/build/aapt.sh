#!/bin/bash
# Run by maven-antrun-plugin (generate-sources) with the project's AAR files, ':'-separated.
# Unpacks each AAR, puts its classes.jar contents into target/classes, links all resources
# with Debian's aapt v1 into target/resources.ap_, compiles the R classes into target/classes
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
T=target
rm -rf $T/aar $T/r && mkdir -p $T/aar $T/r $T/classes $T/test-classes/com/android/tools
S=(-S src/main/res) P=()
IFS=: read -ra AARS <<< "$1"
for aar in "${AARS[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # aapt v1 lacks aapt2's <id/> tag, refuses formats on android: attrs and forward @id references
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  S+=(-S "$d/res") P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=de.garravex.aedonxiestorageapp
EOT
