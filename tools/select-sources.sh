#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: links the package dirs of src/main/java named in the pom's
# <src.packages> into target/src-selected/ (same layout), the source root Kotlin and javac compile.
# Kotlin resolves Java classes by package path, so a package dir cannot be a source root itself.
# usage: select-sources.sh <project basedir> <build dir> "<package dir> <package dir> ..."
set -euo pipefail
B=$1; T=$2; SEL="$T/src-selected"
rm -rf "$SEL"; mkdir -p "$SEL"
for p in $3; do
  [ -e "$B/src/main/java/$p" ] || { echo "select-sources: WARNING no src/main/java/$p" >&2; continue; }
  mkdir -p "$SEL/$(dirname "$p")"
  ln -s "$B/src/main/java/$p" "$SEL/$p"
done
echo "select-sources: $3"
