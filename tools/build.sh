#!/usr/bin/env bash
# One command from a clean checkout: installs what the build needs if missing (Debian's aapt and
# android-framework-res, unzip, gcc, Maven), then builds and runs every test.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v gcc >/dev/null || need+=(gcc)
command -v mvn >/dev/null || need+=(maven)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update
  $SUDO apt-get install -y "${need[@]}"
fi
mvn -B test "$@"
