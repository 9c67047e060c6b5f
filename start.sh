#!/usr/bin/env bash
# Builds the program, starts the poem service stand-in on this machine, and opens the program's JAR
# in MicroEmulator's phone window, as a phone installs it. The emulator's HTTP goes to the stand-in
# as its proxy; the SMS stand-in writes each message sent to target/sms-outbox.txt.
# It needs a display; where there is none, run it as: xvfb-run ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
mvn -q package -DskipTests
port=${POEM_SERVICE_PORT:-8089}
java -cp target/poems-stubs.jar stubs.PoemService "$port" &
service=$!
trap 'kill $service' EXIT
java -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$port" -Dsms.outbox=target/sms-outbox.txt \
    -cp "target/emulator/*:target/poems-stubs.jar" org.microemu.app.Main target/poems.jar
