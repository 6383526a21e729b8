#!/usr/bin/env bash
# Starts a Redis server on 127.0.0.1:6379 and a Redis Sentinel on 127.0.0.1:26379 that monitors it
# as "mymaster" (the sentinel pool's defaults); config, logs and data go under target/redis.
# Starts nothing that already answers.
set -e
dir="$(cd "$(dirname "$0")" && pwd)/target/redis"
mkdir -p "$dir"
if ! redis-cli -p 6379 ping >/dev/null 2>&1; then
  redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir "$dir" --logfile "$dir/redis.log"
fi
if ! redis-cli -p 26379 ping >/dev/null 2>&1; then
  cat > "$dir/sentinel.conf" <<CONF
bind 127.0.0.1
port 26379
daemonize yes
dir $dir
logfile $dir/sentinel.log
sentinel monitor mymaster 127.0.0.1 6379 1
CONF
  redis-server "$dir/sentinel.conf" --sentinel
fi
for i in $(seq 50); do
  redis-cli -p 26379 SENTINEL get-master-addr-by-name mymaster 2>/dev/null | grep -q 6379 && exit 0
  sleep 0.2
done
echo "Redis Sentinel did not answer for mymaster" >&2
exit 1
