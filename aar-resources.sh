#!/bin/bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path and makes R and target/resources.ap_ with Debian's aapt.
set -e
T=target
rm -rf $T/aar; mkdir -p $T/aar $T/generated-sources/r $T/classes
S=(-S src/main/res); P=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${P[*]}") -F $T/resources.ap_
