#!/bin/bash
# Runs Debian's aapt (v1) over the app's res/ plus every unpacked AAR's res/.
# Writes R.java for the app package and for every AAR package, and the
# resource apk that Robolectric's binary resource mode loads.
# usage: gen-r.sh <project basedir> <project build directory>
set -euo pipefail
base=$1
target=$2
aars=$target/aars/main
gen=$target/generated-sources/r
apk=$target/resources.ap_
framework=/usr/share/android-framework-res/framework-res.apk

# up to date? (nothing among the inputs is newer than the apk)
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
      $( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets" ) "$aars" "$0" -newer "$apk" -print -quit)" ]; then
  echo "R.java and $apk are up to date"
  exit 0
fi

res_args=(-S "$base/src/main/res")
packages=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # an R class is only needed for libraries that have symbols (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$manifest" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    case " ${packages[*]-} " in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
  fi
done < <(find "$aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$gen"
mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$apk"
# the tree keeps its own copy of the app's Manifest class
rm -f "$gen/cn/lanbebex/ldentrancetalkback/Manifest.java"
