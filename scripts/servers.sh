#!/usr/bin/env bash
# Installs (from Debian's packages) and starts the servers that the shipped configuration names,
# on loopback: a single Redis on 6379, a three-master Redis cluster on 7001-7003 and memcached on
# 11211. A server that already answers on its port is left be.
set -euo pipefail
cd "$(dirname "$0")/.."
DATA="$PWD/.servers"

if ! command -v redis-server >/dev/null || ! command -v memcached >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q redis-server redis-tools memcached
fi

answers() { redis-cli -p "$1" ping >/dev/null 2>&1; }

start_redis() { # port, extra options...
    local port=$1 dir="$DATA/redis-$1"
    shift
    answers "$port" && return
    rm -rf "$dir" && mkdir -p "$dir"
    redis-server --port "$port" --bind 127.0.0.1 --dir "$dir" --daemonize yes \
        --pidfile "$dir/redis.pid" --logfile "$dir/redis.log" --save '' --appendonly no "$@"
    for _ in $(seq 50); do answers "$port" && return; sleep 0.1; done
    echo "redis on port $port did not start" >&2; exit 1
}

start_redis 6379
for port in 7001 7002 7003; do
    start_redis "$port" --cluster-enabled yes --cluster-config-file nodes.conf
done
if ! redis-cli -p 7001 cluster info | grep -q cluster_state:ok; then
    redis-cli --cluster create 127.0.0.1:7001 127.0.0.1:7002 127.0.0.1:7003 \
        --cluster-replicas 0 --cluster-yes >/dev/null
    for _ in $(seq 100); do
        redis-cli -p 7001 cluster info | grep -q cluster_state:ok && break
        sleep 0.1
    done
fi
redis-cli -p 7001 cluster info | grep -q cluster_state:ok || { echo "redis cluster is not ok" >&2; exit 1; }

if ! (echo > /dev/tcp/127.0.0.1/11211) 2>/dev/null; then
    memcached -d -u nobody -l 127.0.0.1 -p 11211
    for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/11211) 2>/dev/null && break; sleep 0.1; done
fi
(echo > /dev/tcp/127.0.0.1/11211) 2>/dev/null || { echo "memcached did not start" >&2; exit 1; }
echo "servers up: redis 6379, redis cluster 7001-7003, memcached 11211"
