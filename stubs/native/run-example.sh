#!/usr/bin/env bash
# Builds the native SMS stand-in with gcc against the JDK's JNI headers, then runs the SmsSender2
# example with it.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q package -DskipTests
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/smssender2.c -o target/libsmssender2.so
java -Djava.library.path=target -cp target/poems.jar:target/poems-stubs.jar stubs.SmsSender2Example
