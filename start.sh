#!/bin/bash
# Builds the app if needed, starts ngircd on 127.0.0.1:6667 unless a server already listens there,
# and opens the app in MicroEmulator's window (under xvfb-run where there is no display).
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath
if ! (exec 3<>/dev/tcp/127.0.0.1/6667) 2>/dev/null; then
    ngircd -n -f "$PWD/ngircd.conf" &
    server=$!
    trap 'kill $server' EXIT
    sleep 1
fi
# no sound card: ALSA's null device stands in for the speaker
[ -e /proc/asound/cards ] || export ALSA_CONFIG_PATH="/usr/share/alsa/alsa.conf:$PWD/alsa-null.conf"
run=(java -cp "$PWD/target/classes:$(cat target/classpath)" org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem mIRC)
if [ -n "$DISPLAY" ]; then "${run[@]}"; else xvfb-run -a "${run[@]}"; fi
