#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# of the dependency tree to target/aar/. Unpacks each AAR, puts its classes.jar into
# target/classes (so they are on the compile and test class path), and runs aapt over the app's
# res/ and assets/ plus every AAR's res/ to make R.java for the app and each library package
# (target/generated-sources/r) and the resources apk Robolectric loads (target/app.ap_).
set -e
T=target
S=
P=
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -q -o "$aar" -d "$d"
  unzip -q -o "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then   # the library has resources, so its code uses its own R class
    P="$P:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
A=
if [ -d src/main/assets ]; then A="-A src/main/assets"; fi
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/app.ap_
