#!/usr/bin/env bash
# Installs when missing, and starts, the hosts of the service on loopback: MariaDB, Redis and
# RabbitMQ from Debian's packages; then loads the schema of red-packet-dao into MariaDB.
set -euo pipefail
cd "$(dirname "$0")/.."

missing=()
command -v mariadbd >/dev/null || missing+=(mariadb-server)
command -v redis-server >/dev/null || missing+=(redis-server)
command -v rabbitmq-server >/dev/null || missing+=(rabbitmq-server)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
fi

wait_for() { # description, command...
    local what=$1; shift
    for _ in $(seq 1 120); do
        if "$@" >/dev/null 2>&1; then return 0; fi
        sleep 1
    done
    echo "hosts: $what did not start" >&2
    return 1
}

if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    setsid nohup mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 < /dev/null &
    wait_for MariaDB mysqladmin ping
fi
mysql -uroot < red-packet-dao/src/main/resources/db/schema.sql
mysql -uroot <<'SQL'
CREATE USER IF NOT EXISTS 'red_packet'@'localhost' IDENTIFIED BY 'red_packet';
CREATE USER IF NOT EXISTS 'red_packet'@'127.0.0.1' IDENTIFIED BY 'red_packet';
GRANT ALL PRIVILEGES ON red_packet.* TO 'red_packet'@'localhost';
GRANT ALL PRIVILEGES ON red_packet.* TO 'red_packet'@'127.0.0.1';
SQL

if ! redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no >/dev/null
    wait_for Redis redis-cli -h 127.0.0.1 -p 6379 ping
fi

export RABBITMQ_NODENAME=rabbit@localhost RABBITMQ_NODE_IP_ADDRESS=127.0.0.1 ERL_EPMD_ADDRESS=127.0.0.1
export RABBITMQ_SERVER_ADDITIONAL_ERL_ARGS='-kernel inet_dist_use_interface {127,0,0,1} -rabbitmq_management tcp_config [{ip,"127.0.0.1"},{port,15672}]'
if ! rabbitmqctl -q status >/dev/null 2>&1; then
    # the management plugin serves the HTTP API that the README publishes events with
    rabbitmq-plugins -q --offline enable rabbitmq_management >/dev/null
    rabbitmq-server -detached >/dev/null 2>&1
    wait_for RabbitMQ rabbitmqctl -q await_startup
fi
echo "hosts: MariaDB 127.0.0.1:3306, Redis 127.0.0.1:6379, RabbitMQ 127.0.0.1:5672 are up"
