#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, makes R and the resource apk with Debian's aapt,
# and tells Robolectric where the manifest and the resources are.
set -e
t=$PWD/target
rm -rf $t/aars $t/r
mkdir -p $t/aars $t/classes $t/r $t/test-classes/com/android/tools
res=""; pkgs=""
for a in $t/aar/*.aar; do
  d=$t/aars/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res ]; then
    # aapt v1 has no <id name=.../> tag
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r --extra-packages ${pkgs#:} -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  $PWD/src/main/AndroidManifest.xml $t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
