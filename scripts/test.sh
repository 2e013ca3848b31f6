#!/usr/bin/env bash
# Builds every module and runs the tests, after starting the hosts they need (scripts/hosts.sh).
# The tests start the stubs server themselves when it is not running.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/hosts.sh
mvn -B install
