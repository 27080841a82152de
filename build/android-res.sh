#!/usr/bin/env bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied every AAR to target/aar(-test).
#  1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (test-only AARs into target/test-classes)
#  2. compiles app res + every AAR's res with aapt v1 into target/resources.ap_ and writes R.java
#     for the app package, the extra app packages and each library package that has resources
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# usage: android-res.sh <project basedir>
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.obroto.home.robot
APP_EXTRA_PKGS=(com.quadanex.cleanrobot com.aliyun.iot)

extract_jars() { # <aar dir> <dest>
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

unpack() { # <dir with *.aar>  -> one folder per AAR beside it
  local f
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"
    # AAPT2-only syntax that aapt v1 rejects: <id name=".."/>, a format on an android: attr in a styleable
    if [ -d "${f%.aar}/res" ]; then
      find "${f%.aar}/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
        -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' {} +
      # aapt v1 needs an id declared before an @id/ reference to it (AAPT2 does not): declare it on use
      find "${f%.aar}/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
}
unpack "$T/aar"
[ -d "$T/aar-test" ] && unpack "$T/aar-test"

res_args=(-S "$BASE/src/main/res")
pkgs=("${APP_EXTRA_PKGS[@]}")
for d in "$T"/aar/*/; do
  d=${d%/}
  extract_jars "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  # an R.java for a library package kept in src/main/java wins: aapt must not generate a duplicate class
  if [ -s "$d/R.txt" ] && [ ! -f "$BASE/src/main/java/${pkg//.//}/R.java" ]; then pkgs+=("$pkg"); fi
done
if [ -d "$T/aar-test" ]; then
  for d in "$T"/aar-test/*/; do extract_jars "${d%/}" "$T/test-classes"; done
fi

mkdir -p "$T/no-sourcepath"
GEN=$T/generated-sources/aapt
rm -rf "$GEN" && mkdir -p "$GEN"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"

CFG=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PKG + ${#pkgs[@]} packages"
