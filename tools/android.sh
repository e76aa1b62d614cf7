#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (no Android SDK, no Gradle).
# Needs: unzip (or else the JDK's `jar`, slower), and for `aapt`: Debian's `aapt` + `android-framework-res`
#   (apt-get install -y aapt android-framework-res unzip)
#
#   android.sh explode <dir-with-*.aar> <out-dir>     unzip each AAR into <out-dir>/<aar-name>/
#   android.sh classes <exploded-dir> <dest-dir>      unzip every classes.jar and libs/*.jar into <dest-dir>
#   android.sh aapt <module-dir> <target-dir>         compile resources -> <target-dir>/resources.ap_
#                                                     and R.java (app + every AAR package) -> <target-dir>/generated-sources/r
#   android.sh jni <file.c> <out-dir>                 gcc the JNI stand-in into <out-dir>/lib<name>.so (the JDK's jni.h)
#   android.sh keystore <out-dir> <password>          TLS key for 127.0.0.1 (the server stand-in) -> <out-dir>/llg-server.p12,
#                                                     its certificate as a trust store -> <out-dir>/llg-trust.p12
set -euo pipefail
JAR="${JAR:-${JAVA_HOME:+$JAVA_HOME/bin/}jar}"

# unzip <zip> into the current directory: Info-ZIP unzip if present (fast), else the JDK's jar tool
x() { if command -v unzip >/dev/null; then unzip -q -o "$1"; else "$JAR" xf "$1"; fi; }

explode() {
  local src="$1" out="$2"
  rm -rf "$out"; mkdir -p "$out"
  [ -d "$src" ] || return 0
  src="$(cd "$src" && pwd)"
  shopt -s nullglob
  for aar in "$src"/*.aar; do
    local d="$out/$(basename "$aar" .aar)"
    mkdir -p "$d"
    (cd "$d" && x "$aar")
  done
}

classes() {
  local src="$1" dest="$2"
  mkdir -p "$dest"
  shopt -s nullglob
  local abs; abs="$(cd "$src" && pwd)"
  for j in "$abs"/*/classes.jar "$abs"/*/libs/*.jar; do
    (cd "$dest" && x "$j")
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
}

# Rewrite AAR values XML that aapt2 accepts but aapt 1 (Debian's) rejects.
sanitize_res() {
  local res="$1"
  find "$res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
}

aapt_() {
  local mod="$1" target="$2"
  local AAPT="${AAPT:-aapt}"
  local FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
  command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] || {
    echo "aapt or $FRAMEWORK missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  local manifest="$mod/src/main/AndroidManifest.xml"
  local gen="$target/generated-sources/r"
  rm -rf "$gen"; mkdir -p "$gen"
  # app res first: with several -S, aapt gives the first one precedence and treats the rest as overlays
  local -a sargs=(-S "$mod/src/main/res")
  local -a pkgs=()
  local d p
  for d in "$target"/aar/*/; do
    d="${d%/}"
    [ -f "$d/AndroidManifest.xml" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sanitize_res "$d/res"; sargs+=(-S "$d/res"); fi
    # an R class for every library that has resources (R.txt not empty): its code reads its own R fields
    if [ -s "$d/R.txt" ]; then
      p="$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')"
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
  # aapt 1 rejects "@id/x" when x is only declared further down the file (aapt2 accepts it):
  # declare every id referenced anywhere in a generated values file, given last (lowest precedence)
  local ids="$target/res-ids"
  rm -rf "$ids"; mkdir -p "$ids/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$mod/src/main/res" "$target"/aar/*/res 2>/dev/null \
      | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
    echo '</resources>'; } > "$ids/values/ids.xml"
  sargs+=(-S "$ids")
  local extra; extra="$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
  local -a assets=()
  [ -d "$mod/src/main/assets" ] && assets=(-A "$mod/src/main/assets")
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$FRAMEWORK" "${sargs[@]}" "${assets[@]}" \
    -J "$gen" --extra-packages "$extra" \
    --output-text-symbols "$target" \
    -F "$target/resources.ap_"
  echo "aapt: resources.ap_ + R.java for $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
}

jni() {
  local src="$1" out="$2"
  [ -f "$src" ] || return 0
  local home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
  mkdir -p "$out"
  gcc -shared -fPIC -O2 -I"$home/include" -I"$home/include/linux" "$src" -o "$out/lib$(basename "$src" .c).so"
}

keystore() {
  local out="$1" pw="$2"
  local KEYTOOL="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
  [ -f "$out/llg-server.p12" ] && [ -f "$out/llg-trust.p12" ] && return 0
  mkdir -p "$out"; rm -f "$out/llg-server.p12" "$out/llg-trust.p12"
  "$KEYTOOL" -genkeypair -keyalg RSA -keysize 2048 -alias llg -keystore "$out/llg-server.p12" -storetype PKCS12 \
    -storepass "$pw" -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1 -validity 3650
  "$KEYTOOL" -exportcert -rfc -alias llg -keystore "$out/llg-server.p12" -storepass "$pw" -file "$out/llg-server.crt"
  "$KEYTOOL" -importcert -noprompt -alias llg -file "$out/llg-server.crt" -keystore "$out/llg-trust.p12" \
    -storetype PKCS12 -storepass "$pw"
}

case "${1:-}" in
  explode) explode "$2" "$3" ;;
  classes) classes "$2" "$3" ;;
  aapt)    aapt_ "$2" "$3" ;;
  jni)     jni "$2" "$3" ;;
  keystore) keystore "$2" "$3" ;;
  *) echo "usage: $0 explode|classes|aapt|jni|keystore ..." >&2; exit 2 ;;
esac
