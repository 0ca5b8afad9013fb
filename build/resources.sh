#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin), after the AARs are copied to target/aars.
# 1. Unpacks each AAR's classes.jar into target/classes (test-scope AARs into target/test-classes).
# 2. Links src/main/res and the AARs' res with Debian's aapt2 into target/player-res.apk, giving every
#    resource that R.java names exactly R.java's id; fails on any difference.
# 3. Generates R for the support AARs' packages into target/generated-sources/r. R.java stays the
#    compiled R class of this library: aapt2's own copy of it is discarded.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."

FW=/usr/share/android-framework-res/framework-res.apk
PKG=cn.braletor.ott.lib.player
R_JAVA=src/main/java/cn/braletor/ott/lib/player/R.java
W=target/res-work
GEN=target/generated-sources/r

# Nothing to do when the apk is newer than every input and the classes are unpacked
if [ -f target/player-res.apk ] && [ -f target/classes/android/support/v7/widget/RecyclerView.class ] \
        && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$R_JAVA" build/resources.sh pom.xml -newer target/player-res.apk)" ]; then
    exit 0
fi
rm -rf "$W" "$GEN"
mkdir -p "$W/aar" "$W/flat" "$GEN" target/classes target/test-classes

pkgs=()
for aar in target/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$W/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    case "$aar" in
        target/aars/test/*) out=target/test-classes ;;
        *) out=target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ "$out" = target/classes ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$W/flat/$name.zip"
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# R.java as aapt2 stable ids: one "package:type/name = id" line per entry
ids() {
    awk -v pkg="$1" '
        /static final class/ { type = $5 }
        /static final int/ { split($5, kv, "="); sub(/;.*/, "", kv[2]); print pkg ":" type "/" kv[1] " = " kv[2] }
    ' "$2"
}
ids "$PKG" "$R_JAVA" | sort > "$W/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$W/own.zip"
link() {
    aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --package-id 0x5a --allow-reserved-package-id \
        --stable-ids "$W/stable-ids.txt" --auto-add-overlay "$@"
}

# Our resources alone: each one must be an entry of R.java with R.java's id
link -o "$W/own.apk" --java "$W/own-gen" "$W/own.zip"
ids "$PKG" "$W/own-gen/cn/braletor/ott/lib/player/R.java" | sort > "$W/own-ids.txt"
missing=$(comm -23 "$W/own-ids.txt" "$W/stable-ids.txt")
if [ -n "$missing" ]; then
    echo "Resources whose id differs from R.java or that R.java lacks:" >&2
    echo "$missing" >&2
    exit 1
fi

# With the AARs: every name that R.java has keeps R.java's id
extra=$(IFS=:; echo "${pkgs[*]}")
overlays=()
for f in "$W"/flat/*.zip; do overlays+=(-R "$f"); done
link -o "$W/player-res.apk" --java "$W/gen" --extra-packages "$extra" "${overlays[@]}" -R "$W/own.zip"
ids "$PKG" "$W/gen/cn/braletor/ott/lib/player/R.java" | sort > "$W/all-ids.txt"
changed=$(join -t '=' <(sed 's/ = /=/' "$W/stable-ids.txt") <(sed 's/ = /=/' "$W/all-ids.txt") | awk -F= '$2 != $3')
if [ -n "$changed" ]; then
    echo "Resources linked under another id than R.java's:" >&2
    echo "$changed" >&2
    exit 1
fi

rm -rf "$W/gen/cn/braletor/ott/lib/player"
cp -r "$W/gen/." "$GEN/"
mv "$W/player-res.apk" target/player-res.apk
