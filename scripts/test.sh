#!/usr/bin/env bash
# Builds every module and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B install
