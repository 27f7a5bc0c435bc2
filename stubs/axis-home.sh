#!/bin/sh
# Stand-in for the host install's java/axis folder (Ant together with the Axis2 jars), which
# codegen's Axis2 flow runs as <webBuildDir>/java/axis/ant. Lays it out from Debian's ant (its
# launcher and lib jars) and the Axis2 runtime jars in a given folder.
# Usage: stubs/axis-home.sh WEB_BUILD_DIR AXIS2_JARS_DIR
set -e
axis="$1/java/axis"
mkdir -p "$axis/lib"
cp /usr/share/ant/bin/ant "$axis/ant"
for jar in /usr/share/ant/lib/*.jar "$2"/*.jar; do
  [ -e "$jar" ] && cp -L "$jar" "$axis/lib/"
done
exit 0
