#!/usr/bin/env bash
# Starts red-packet with its hosts on this machine: MariaDB, Redis and RabbitMQ (scripts/hosts.sh),
# the stubs server (account service, order service, MongoDB) in the background, logging to
# stubs/server/target/stubs.log, then the service in the foreground on port 8080.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/hosts.sh
mvn -B -q install -DskipTests
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if ! listening 18081; then
    setsid nohup java -jar stubs/server/target/stubs-server-1.0.0-SNAPSHOT-exec.jar \
        > stubs/server/target/stubs.log 2>&1 < /dev/null &
    for _ in $(seq 1 60); do listening 18081 && break; sleep 1; done
fi
exec java --add-opens java.base/java.lang=ALL-UNNAMED -jar red-packet-web/target/red-packet-web-1.0.0-SNAPSHOT.jar "$@"
