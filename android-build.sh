#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# TARGET/aars, puts their classes in TARGET/classes, and has Debian's aapt make R (into R_DIR) and
# the resource apk that Robolectric reads.
# Usage: android-build.sh TARGET R_DIR
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=$1
rdir=$2
aars=$target/aars
mkdir -p "$target/classes" "$rdir"

res_args=()
packages=()
# support-compat last: its classes win over the 13 that androidx.core repeats.
for aar in $(ls "$aars"/*.aar | grep -v support-compat) "$aars"/com.android.support.support-compat-*.aar; do
    name=$(basename "$aar" .aar)
    # repeats androidx.versionedparcelable's classes
    [[ $name == com.android.support.versionedparcelable-* ]] && continue
    dir=$aars/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -q -o "$jar" -d "$target/classes"
    done
    # support-compat 28's font attrs clash with androidx.core's in aapt 1
    if [[ -d $dir/res && $name != com.android.support.support-compat-* ]]; then
        # aapt 1 does not know <id name="x"/>
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res_args[@]}" \
    -J "$rdir" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Robolectric's binary resource mode reads this from the test class path.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alveno.kudo.wifimienphifree
EOF
