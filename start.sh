#!/usr/bin/env bash
# Builds the program and opens its JAR in MicroEmulator's phone window, as a phone installs it.
# It needs a display; where there is none, run it as: xvfb-run ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
mvn -q package -DskipTests
exec java -cp "target/emulator/*:target/poems-stubs.jar" org.microemu.app.Main target/poems.jar
