#!/usr/bin/env bash
# Maven's generate-sources step: puts each AAR's classes on the class path, makes R with Debian's aapt,
# and lays target/src, the sources in the build (src/main/java less the paths excluded-sources.txt names).
set -euo pipefail
framework_res=$1; r_packages=$2
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/aar-classes $t/aar-res $t/generated-sources/r
# Libraries written for the old support library become AndroidX ones, as Android's build makes them (Jetifier).
mkdir -p $t/jetified; pairs=()
[ -f $t/jetified/arouter-compiler.jar ] || pairs+=($t/jetifier/arouter-compiler-*.jar $t/jetified/arouter-compiler.jar)
for aar in $t/aar/*.aar; do [ -f "$t/jetified/$(basename "$aar")" ] || pairs+=("$aar" "$t/jetified/$(basename "$aar")"); done
[ ${#pairs[@]} -eq 0 ] || java -cp "$t/jetifier/*" scripts/Jetify.java "${pairs[@]}"
res_args=(); packages=$r_packages
for aar in $t/jetified/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar-res/$name
  if [ ! -f "$dir/.jetified" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      for out in $t/classes $t/aar-classes; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; }
      done
    done
    touch "$dir/.jetified"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"
rm -rf $t/src; mkdir -p $t/src
excluded=$(sed 's/#.*//' excluded-sources.txt | awk 'NF{print $1}')
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | while read -r f; do
  skip=
  for e in $excluded; do case "$f" in $e|$e/*) skip=1; break;; esac; done
  if [ -z "$skip" ]; then mkdir -p "$t/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$t/src/$f"; fi
done
