#!/bin/bash
# Installs what a fresh machine of this project's kind lacks for the build:
# Debian's aapt and framework-res.apk (R and the resource APK), zip/unzip (AAR handling)
# and gcc (the native stand-ins in stubs/). Safe to run again.
set -e
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v zip >/dev/null || need="$need zip"
command -v unzip >/dev/null || need="$need unzip"
command -v gcc >/dev/null || need="$need gcc"
if [ -n "$need" ]; then
  SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
  $SUDO apt-get update -qq
  $SUDO apt-get install -y -qq $need
fi
