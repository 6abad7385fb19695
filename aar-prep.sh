#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath has
# written the resolved .aar files to target/aars-main.txt and target/aars-test.txt.
#  1. unpacks each AAR's classes.jar into target/classes (main AARs) or
#     target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. runs aapt over src/main/res (+ src/main/assets) + every AAR's res/: R.java for
#     the app package, for APP_EXTRA_PACKAGES and for every AAR package with
#     resources, plus target/resources.ap_ (the binary resources Robolectric loads);
#  3. writes target/test-classes/com/android/tools/test_config.properties, which
#     points Robolectric at that .ap_ and at src/main/AndroidManifest.xml.
# usage: aar-prep.sh <basedir> <build-dir>
set -euo pipefail
BASE=$1 TARGET=$2
APP_EXTRA_PACKAGES=zaltefen.ratingview:cyrivik.sponsorcontent   # app-side packages that need their own R (":"-separated)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aar GEN=$TARGET/generated-sources/r
unz() {  # unz <zip> <dir>: unzip is much faster than one JVM per 'jar xf'
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes"
res=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && res+=(-A "$BASE/src/main/assets")
pkgs=$APP_EXTRA_PACKAGES
i=0
for kind in main test; do
  classes=$TARGET/classes; [ $kind = test ] && classes=$TARGET/test-classes
  for aar in $(tr ':' ' ' < "$TARGET/aars-$kind.txt"); do
    i=$((i+1)); d=$AARS/$(printf %02d $i)-$(basename "$aar" .aar)  # numbered: two AARs are runtime-1.1.1.aar
    mkdir -p "$d"
    unz "$aar" "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do  # (no AAR here has libs/*.jar)
      [ -f "$jar" ] && unz "$jar" "$classes"
    done
    rm -rf "$classes/META-INF"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res[@]}" \
  --extra-packages "$pkgs" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=zaltefen.karaokeonline
PROPS
