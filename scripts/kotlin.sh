#!/usr/bin/env bash
# Compiles the Kotlin files given after the class path with kotlinc (copied to target/kotlinc) against
# the project's libraries and its Java sources, into target/classes, before javac runs.
set -euo pipefail
cd "$(dirname "$0")/.."
cp="$1"; shift
kc=$(ls target/kotlinc/*.jar | paste -sd:)
java -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 17 \
  -d target/classes -cp "$cp" -Xjava-source-roots=src/main/java,stubs,target/generated-sources/r "$@"
