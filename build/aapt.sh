#!/usr/bin/env bash
# Makes R.java and the binary resource package (target/resources.ap_) with Debian's aapt,
# and takes classes.jar out of each AAR that target/aar holds (Maven puts no AAR on a class path).
set -euo pipefail
mkdir -p target/generated-sources/r target/aar
LIBRES=(); PKGS=""
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -o -q -p "$aar" classes.jar > "${aar%.aar}.jar"
  # A library AAR (all but the test-only monitor) goes on the main class path: Maven puts no AAR there and a
  # system-scope path under target/ fails before the build starts, so its classes join target/classes.
  [ "$aar" = target/aar/monitor.aar ] || unzip -o -q "${aar%.aar}.jar" -x 'META-INF/*' -d target/classes
  # An AAR's own resources join the run (after the app's), and aapt writes its R under its package.
  if unzip -Z1 "$aar" 'res/*' 2>/dev/null | grep -q '[^/]$'; then
    rm -rf "${aar%.aar}-res" && unzip -o -q "$aar" 'res/*' -d "${aar%.aar}-tmp" && mv "${aar%.aar}-tmp/res" "${aar%.aar}-res" && rm -rf "${aar%.aar}-tmp"
    LIBRES+=(-S "${aar%.aar}-res")
    PKGS+="${PKGS:+:}$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${LIBRES[@]}" ${PKGS:+--extra-packages "$PKGS"} \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/resources.ap_
