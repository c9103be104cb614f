#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes) and links src/main/res with the AARs'
# resources through Debian's aapt: R classes for this package and the AAR packages, and the resource apk
# that Robolectric reads (named in com/android/tools/test_config.properties on the test class path).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] && [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  # aapt v1 reads only the older resource syntax: four mechanical rewrites of the AARs' copies.
  for values in "$aar"/res/values*/*.xml; do
    [ -f "$values" ] || continue
    perl -0pi -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
      s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#(<attr name="android:[^"]*") format="[^"]*"#$1#g;
      s{<declare-styleable.*?</declare-styleable>}{ my %seen; (my $b = $&) =~ s#<attr name="([^"]*)"[^>]*/>#$seen{$1}++ ? "" : $&#ge; $b }gse' "$values"
  done
  for layout in "$aar"/res/layout*/*.xml; do
    [ -f "$layout" ] && sed -i 's#"@id/#"@+id/#g' "$layout"
  done
  res_args+=(-S "$aar/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  # androidx.lifecycle.runtime's R is a source file of the project.
  [ "$package" = androidx.lifecycle.runtime ] || packages+=("$package")
done
own_res=()
[ -d "$base/src/main/res" ] && own_res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
  "${own_res[@]}" "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dradalin.chatsdk
PROPS
