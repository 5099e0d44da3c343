#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs that maven-dependency-plugin copied,
# put their classes on the class path, link every resource with Debian's aapt into R and
# target/resources.ap_, and write the config Robolectric reads from the test class path.
set -euo pipefail
framework=$1
target=target
pkg=com.elnerix.prasso
mkdir -p $target/aar $target/classes $target/test-classes/com/android/tools $target/generated-sources/r

unpack() { # <aar> <classes dir>
    local aar=$1 out=$target/aar/$(basename "$1" .aar)
    if [ ! -d "$out" ]; then
        mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
        if [ -d "$out/res" ]; then
            # aapt v1 reads neither <id name=""/> nor re-declared android: attrs with a format.
            find "$out/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' {} +
            find "$out/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" 
    done
    true
}

res_args=()
for aar in $target/aars/main/*.aar; do
    unpack "$aar" $target/classes
    name=$(basename "$aar" .aar)
    [ -d $target/aar/$name/res ] && res_args+=(-S $target/aar/$name/res)
done
for aar in $target/aars/test/*.aar; do
    [ -f $target/aars/main/$(basename "$aar") ] || unpack "$aar" $target/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J $target/generated-sources/r -F $target/resources.ap_
appr=$target/generated-sources/r/${pkg//.//}/R.java
sed -i 's/public static final class/public static class/' "$appr"

# Each library's classes read their own R: one per library package, its classes extending the app's.
types=$(grep -o 'public static class [a-z_]*' "$appr" | awk '{print $4}')
for dir in $target/aar/*/; do
    [ -s "$dir/R.txt" ] || continue
    lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$lib" ] && [ "$lib" != "$pkg" ] || continue
    out=$target/generated-sources/r/${lib//.//}
    mkdir -p "$out"
    { echo "package $lib;"; echo "public final class R {"
      for t in $types; do echo "    public static class $t extends $pkg.R.$t {}"; done
      echo "}"; } > "$out/R.java"
done

cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$pkg
PROPS
