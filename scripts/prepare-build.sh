#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. stages the source files listed in scripts/sources.txt into target/staged-src (symlinks), so
#     that javac and kotlinc compile only the parts that are in the build;
#  2. unpacks each AAR in target/aar and puts its classes.jar into target/classes;
#  3. runs aapt over src/main/res and the AARs' res to make R classes and target/resources.ap_;
#  4. writes Robolectric's test_config.properties;
#  5. writes the hosts file and the keystore that let the JVM reach the stand-in server
#     (stubs/server) under the hosts in scripts/standin-hosts.txt (surefire's argLine names both).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
src="$base/src/main/java"
staged="$target/staged-src"

# 1. staged sources: a line is a folder (taken whole) or a file, relative to src/main/java;
#    '!path' leaves a folder or file out; '#' starts a comment.
rm -rf "$staged"; mkdir -p "$staged"
mapfile -t lines < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$base/scripts/sources.txt" | grep -v '^$')
files=()
for l in "${lines[@]}"; do
  [[ $l == '!'* ]] && continue
  if [ -d "$src/$l" ]; then
    while IFS= read -r f; do files+=("${f#$src/}"); done < <(find "$src/$l" -type f \( -name '*.java' -o -name '*.kt' \))
  elif [ -f "$src/$l" ]; then files+=("$l")
  else echo "sources.txt: no such path: $l" >&2; exit 1; fi
done
for f in "${files[@]}"; do
  skip=
  for l in "${lines[@]}"; do
    [[ $l == '!'* ]] || continue
    x=${l#!}
    if [[ $f == "$x" || $f == "$x"/* ]]; then skip=1; break; fi
  done
  [ -n "$skip" ] && continue
  mkdir -p "$staged/$(dirname "$f")"
  ln -sf "$src/$f" "$staged/$f"
done

# 2. AARs
mkdir -p "$target/classes"
res_args=(); extra=()
# assets: the app's and each AAR's (Time4A's tz data), merged into one folder for aapt
rm -rf "$target/assets"; mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  # the *.kotlin_module files list the Kotlin top-level functions (core-ktx, activity-ktx, ...)
  [ -f "$d/classes.jar" ] && (cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' && { unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true; })
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$target/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 knows <item type="id">, not aapt2's <id> tag (lifecycle 2.3, savedstate 1.1)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=\("[^"]*"\)[[:space:]]*\/>/<item type="id" name=\1\/>/g' {} +
    res_args+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# 3. R: the app's package plus each own package that imports its own generated R
own=$(sed -e 's/#.*//' "$base/scripts/r-packages.txt" | xargs)
extra+=($own)
framework_res=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  --custom-package com.brivitro.fDriver \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/assets" \
  -I "$framework_res" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# 4. Robolectric's view of the resources
cfg="$target/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brivitro.fDriver
P

# 5. stand-in server: every host in scripts/standin-hosts.txt (and this machine's name) resolves to
#    127.0.0.1; the keystore's certificate names each of them (a wildcard covers one label only).
#    keytool is slowish, so the keystore is remade only when the host list changes.
standin="$target/standin"
mkdir -p "$standin"
mapfile -t hosts < <(sed -e 's/#.*//' -e 's/[[:space:]]//g' "$base/scripts/standin-hosts.txt" | grep -v '^$')
{
  echo "127.0.0.1 localhost"
  for h in "${hosts[@]}" "$(uname -n)"; do echo "127.0.0.1 $h"; done
} > "$standin/hosts"
san="dns:localhost,ip:127.0.0.1$(printf ',dns:%s' "${hosts[@]}")"
if [ ! -f "$standin/standin.p12" ] || [ "$(cat "$standin/san.txt" 2>/dev/null)" != "$san" ]; then
  rm -f "$standin/standin.p12"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$standin/standin.p12" -storepass standin -keypass standin \
    -noprompt >/dev/null
  echo "$san" > "$standin/san.txt"
fi
