#!/usr/bin/env bash
# Android libraries (AARs) for a Maven build with Debian's aapt. Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin:build-classpath wrote $AAR_LIST (the resolved
# AAR files, ':'-separated, in pom order). For every AAR:
#   - classes.jar and libs/*.jar are unzipped into $CLASSES_DIR (target/classes): javac,
#     Surefire and exec all see the library classes, on a clean build too;
#   - res/ becomes one more aapt -S folder (app res first = wins, then the AARs in pom order);
#   - the children of its manifest's <application> (providers ...) go into the merged manifest.
# Then ONE aapt call links everything into the resources APK and writes the app's R.java and
# R.txt; each library gets an R.java holding the symbols of its own R.txt with the ids from the
# app's R.txt (what the Android Gradle plugin does), so every R matches the APK Robolectric loads.
set -euo pipefail

: "${AAPT:=aapt}" "${FRAMEWORK_RES:?}" "${AAR_LIST:?}" "${AAR_DIR:?}" "${CLASSES_DIR:?}"
: "${APP_MANIFEST:?}" "${APP_RES:?}" "${R_DIR:?}" "${MERGED_MANIFEST:?}" "${RESOURCE_APK:?}"

for tool in unzip "$AAPT"; do
    command -v "$tool" >/dev/null || { echo "aar-prepare: $tool not found (apt-get install unzip aapt android-framework-res)" >&2; exit 1; }
done

out_dir=$(dirname "$RESOURCE_APK")
mkdir -p "$AAR_DIR" "$CLASSES_DIR" "$R_DIR" "$out_dir" "$(dirname "$MERGED_MANIFEST")"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$APP_MANIFEST" | head -n1)
res_args=(-S "$APP_RES")
lib_r=()          # "package R.txt" of every library whose R.txt lists symbols
components=""

mapfile -t aars < <(tr ':' '\n' < "$AAR_LIST")
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir="$AAR_DIR/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"

    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES_DIR"; fi
    done

    if [ -d "$dir/res" ]; then
        # aapt (v1) takes <attr name="android:x" format="..."/> in a declare-styleable for a new
        # definition of a framework attr ("Attribute "android:alpha" has already been defined",
        # constraintlayout 2.0.4); aapt2 accepts it. Drop the format of android: attrs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        res_args+=(-S "$dir/res")
    fi

    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -s "$dir/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
        lib_r+=("$pkg $dir/R.txt")
    fi

    # children of <application ...> ... </application> (nothing for <application/>)
    comp=$(awk '
        /<\/application>/ { inside = 0 }
        inside { print }
        /<application/ && !/\/>/ { opening = 1 }
        opening && />/ { opening = 0; if ($0 !~ /\/>/) inside = 1 }
    ' "$dir/AndroidManifest.xml" | sed "s/\${applicationId}/$app_pkg/g")
    if [ -n "$comp" ]; then components+="$comp"$'\n'; fi
done

# merged manifest = the app's, with the libraries' components before </application>
COMPS="$components" awk '
    /<\/application>/ { printf "%s", ENVIRON["COMPS"] }
    { print }
' "$APP_MANIFEST" > "$MERGED_MANIFEST"

# the app's assets (src/main/assets, next to res/) go into the resources APK too
assets_args=(); [ -d "$(dirname "$APP_RES")/assets" ] && assets_args=(-A "$(dirname "$APP_RES")/assets")
"$AAPT" package -f -m --auto-add-overlay \
    -M "$MERGED_MANIFEST" \
    "${res_args[@]}" "${assets_args[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$R_DIR" \
    --output-text-symbols "$out_dir" \
    -F "$RESOURCE_APK"

# library R classes: symbols from the library's R.txt, values from the app's R.txt
for entry in "${lib_r[@]}"; do
    pkg=${entry%% *}
    java="$R_DIR/${pkg//.//}/R.java"
    mkdir -p "$(dirname "$java")"
    awk -v pkg="$pkg" '
        FNR == NR { k = $2 " " $3; $1 = $2 = $3 = ""; val[k] = substr($0, 4); next }
        {
            k = $2 " " $3
            if (!(k in val)) { missing++; next }  # e.g. from an older appcompat it was built on
            if (!($2 in body)) types[++n] = $2
            body[$2] = body[$2] "        public static final " $1 " " $3 " = " val[k] ";\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 1; i <= n; i++)
                printf "    public static final class %s {\n%s    }\n", types[i], body[types[i]]
            print "}"
            if (missing) printf "aar-prepare: %s: %d R.txt symbols not linked, left out\n", pkg, missing > "/dev/stderr"
        }
    ' "$out_dir/R.txt" "${entry#* }" > "$java"
done

echo "aar-prepare: ${#aars[@]} AARs, $((${#res_args[@]} / 2 - 1)) res folders, ${#lib_r[@]} library R classes"
