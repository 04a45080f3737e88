#!/bin/bash
# Puts the AARs' classes on the class path and links the app's resources with theirs in one
# aapt call: R classes for the app and every library, and the resource APK Robolectric loads.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$d/res" ]; then
        # aapt v1 knows no resource folders of API 30 and newer
        find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name=("[^"]*")[^/>]*/>#<item type="id" name=\1/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        res_args+=(-S "$d/res")
    fi
done
rm -rf $T/classes/META-INF
# aapt v1 wants every id declared before a forward @id reference
mkdir -p $T/aar/ids/res/values
{
    echo '<resources>'
    cat $T/aar/*/R.txt 2>/dev/null | awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' | sort -u
    echo '</resources>'
} > $T/aar/ids/res/values/ids.xml
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S $T/aar/ids/res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=androi.joy.kenyantv
PROPS
