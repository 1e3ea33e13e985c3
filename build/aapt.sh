#!/usr/bin/env bash
# Makes R.java and the binary resource package (target/resources.ap_) with Debian's aapt,
# and takes classes.jar out of each AAR that target/aar holds (Maven puts no AAR on a class path).
set -euo pipefail
mkdir -p target/generated-sources/r target/aar
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -o -q -p "$aar" classes.jar > "${aar%.aar}.jar"
done
aapt package -f -m --auto-add-overlay \
  -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/resources.ap_
