#!/bin/bash
# The Android part of the build (run by Maven in generate-sources): AAR classes onto the class
# path, Debian's aapt compiles src/main/res with the AARs' res into resources.ap_ and R classes,
# Robolectric's test_config.properties, and the source copy less build-excluded.txt.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

# 1. unpack each AAR (listed by maven-dependency-plugin) once
pkgs=()
resdirs=()
for aar in $(tr ':' '\n' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # META-INF/*.kotlin_module stays: Kotlin finds top-level functions (core-ktx) through it
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
      # aapt v1 rejects a few newer forms
      find "$d/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
         s#<attr\s+format="[^"]*"\s+(name="android:)#<attr $1#g;
         s#(<attr\s+name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ]; then
    resdirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ "$p" != "androidx.cardview" ] && pkgs+=("$p")
    fi
  fi
done

# 2. resources and R classes (only when res or the manifest changed)
stamp=$T/res.stamp
if [ ! -f $stamp ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $stamp 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resdirs[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
  javac -nowarn --release 17 -d $T/classes $(find $T/generated-sources/r -name R.java)
  touch $stamp
fi

# 3. Robolectric's configuration
P=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$P/$T/resources.ap_
android_custom_package=com.selrilin.hkwelfare
EOF

# 4. the sources that are in the build: src/main/java less build-excluded.txt
rm -rf $T/src-main && mkdir -p $T/src-main
cp -al src/main/java/. $T/src-main/
grep -v '^\s*#' build-excluded.txt 2>/dev/null | sed 's#^src/main/java/##' | while read -r f; do
  [ -n "$f" ] && rm -f "$T/src-main/$f"
done
