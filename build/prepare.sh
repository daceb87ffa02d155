#!/usr/bin/env bash
# Prepares what Maven cannot: unpacks the Android libraries (AARs) named in build/aars.xml, joins
# their classes into target/aar/classes.jar (pom.xml puts it on the class path), builds assets/Hadith.db
# from its SQL script, and runs aapt over the app's and the libraries' resources. aapt writes R.java
# for every package and the resource apk that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
out=target/aar
mvn -q -f build/aars.xml dependency:copy-dependencies
rm -rf "$out/x" "$out/classes" "$out/res" target/generated-sources/r
mkdir -p "$out/x" "$out/classes" "$out/res" target/generated-sources/r target/test-config/com/android/tools
packages=()
res_args=()
for f in "$out"/files/*; do
  name=$(basename "$f"); name=${name%.*}
  case "$f" in
    *.jar) (cd "$out/classes" && unzip -qo "../files/$name.jar" -x 'META-INF/*' 2>/dev/null || true) ;;
    *.aar)
      d="$out/x/$name"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out/classes" && unzip -qo "$OLDPWD/$j" -x 'META-INF/*' 2>/dev/null || true)
      done
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      if [ -d "$d/res" ]; then
        # The framework that aapt links against is Android 10: resources for newer versions stay out.
        find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
        # aapt reads ids declared as <item type="id">, not as <id>, no format on android: attributes,
        # and ids in layouts that are only declared further down.
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$d/res")
      fi ;;
  esac
done
(cd "$out/classes" && rm -f module-info.class && jar cf ../classes.jar .)
mkdir -p src/main/assets
rm -f src/main/assets/Hadith.db
sqlite3 src/main/assets/Hadith.db < build/hadith.sql
# The fonts that the code names are copies of a font this machine has, under the given names.
mkdir -p src/main/assets/fonts
for f in Abdo-normal.otf Abdo-semiBold.otf IRANSans.ttf IRANSans_Bold.ttf SA_UthmanTN1_Ver10.ttf \
    'SA_UthmanTN1 Ver10-D.otf' 'SA_UthmanTN1 Ver10-ND.otf'; do
  cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "src/main/assets/fonts/$f"
done
# UserData.db starts as an empty Bookmark table (database.DbHelper copies it on first open).
rm -f src/main/assets/UserData.db
sqlite3 src/main/assets/UserData.db 'CREATE TABLE Bookmark(hadithId INTEGER PRIMARY KEY);'
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^$' | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J target/generated-sources/r --extra-packages "$extra" -F "$out/resources.ap_"
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=net.cyteria.mydailyhadith
PROPS
