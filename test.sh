#!/bin/bash
# Installs what this machine lacks, starts the local backend (stubs/server) and runs the build and the tests.
# Extra arguments go to Maven, e.g. ./test.sh -Dtest=AppStart
set -e
cd "$(dirname "$0")"
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
if [ -n "$need" ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $need
fi
bash stubs/server/start.sh
mvn -B -ntp test "$@"
