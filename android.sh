#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path, makes R and the resource APK with Debian's aapt,
# and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, folder for its classes
    local d="$X/$(basename "$1" .aar)"
    mkdir -p "$d"
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

# The support library's resources first (each of its AARs, as appcompat's R.txt repeats the others');
# then an AAR whose resource names are all linked already (androidx repeats the support library's) adds
# only its package, since aapt rejects the redefined attributes.
res=(-S src/main/res)
packages=()
seen=$(mktemp)
for d in $(ls -d $X/com.android.support.* 2>/dev/null) $(ls -d $X/* | grep -v '/com.android.support\.'); do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    names=$(awk '$2 != "styleable" {print $2, $3}' "$d/R.txt" | sort -u)
    if [[ "$d" == */com.android.support.* ]] || [ -n "$(comm -23 <(echo "$names") "$seen")" ]; then
        res+=(-S "$d/res")
        sort -u -o "$seen" - "$seen" <<< "$names"
    fi
done
rm -f "$seen"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mirivio.mininews
EOF
