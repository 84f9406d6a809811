#!/bin/sh
# Run by exec-maven-plugin (phase generate-sources) in the project directory, after
# maven-dependency-plugin copied every AAR dependency to target/aar/<artifactId>.aar.
# For each AAR: unpack it, put the contents of its classes.jar in target/classes (javac and
# surefire see them there), collect its res/ and, if it has an R.txt, its package (aapt writes an
# R class for that package too). Then link it all with aapt1 into target/app.apk and R.java files,
# and tell Robolectric where the apk and the manifest are.
set -e
S= P= A=
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# <id name="x"/> is aapt2 shorthand (lifecycle 2.3, savedstate 1.1); aapt1 wants <item type="id" name="x"/>
grep -rl '<id name=' target/aar/*/res | xargs -r sed -i 's/<id name=/<item type="id" name=/'
[ -d src/main/assets ] && A="-A src/main/assets"
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages "${P#:}" -J target/generated-sources/r -F target/app.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/target/app.apk" > target/test-classes/com/android/tools/test_config.properties
