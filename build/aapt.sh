#!/bin/bash
# Puts the AARs' classes on the class path and makes R and target/resources.ap_ with aapt.
# Run by Maven at generate-sources (pom.xml); the AARs were copied to target/aar at initialize.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
if [ "$(ls $T/aar)" != "$(cat $T/aar-res/.done 2>/dev/null)" ]; then
  rm -rf $T/aar-x $T/aar-res; mkdir -p $T/aar-res
  # AndroidX first: the support library only adds what AndroidX doesn't hold (unzip -n)
  for aar in $(ls $T/aar/*.aar | grep -v com.android.support) $(ls $T/aar/com.android.support*.aar); do
    name=$(basename $aar .aar); x=$T/aar-x/$name; mkdir -p $x
    unzip -qo $aar -d $x
    dest=$T/classes; case $name in androidx.test*) dest=$T/test-classes;; esac
    for jar in $x/classes.jar $x/libs/*.jar; do [ -f "$jar" ] && unzip -qn "$jar" -d $dest -x 'META-INF/*' 2>/dev/null || true; done
    grep -o 'package="[^"]*"' $x/AndroidManifest.xml | cut -d'"' -f2 >> $T/aar-res/packages
    case $name in com.android.support*|androidx.test*) continue;; esac
    if [ -d $x/res ] && [ -n "$(ls $x/res)" ]; then
      cp -r $x/res $T/aar-res/$name
      # aapt 1 reads these newer forms only when rewritten
      find $T/aar-res/$name -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e '/android:lStar/d' {} +
      find $T/aar-res/$name -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      find $T/aar-res/$name -name '*.xml' -path '*color*' -exec sed -i '/android:lStar/d' {} +
    fi
  done
  ls $T/aar > $T/aar-res/.done
fi
S=""
for d in $T/aar-res/*/; do S="$S -S $d"; done
PKGS=$(sort -u $T/aar-res/packages | grep -v '^com.belbetro.xiaozhenai$' | paste -sd:)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_ ${AAPT_ASSETS:+-A $AAPT_ASSETS}
# androidx.core reads ColorStateListItem_android_lStar, which aapt 1 can't define: give it lStar's index
for r in $(grep -rl 'ColorStateListItem_lStar=' $T/generated-sources/r); do
  sed -i -E 's#(public static final int ColorStateListItem_lStar=([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\2;#' $r
done
