#!/bin/bash
# Stops what start.sh started: parse-server (by its pid file) and the PostgreSQL cluster.
cd "$(dirname "$0")"
[ -f data/server.pid ] && kill "$(cat data/server.pid)" 2>/dev/null; rm -f data/server.pid
runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D /var/tmp/rapidlove-pg/data -m fast stop 2>/dev/null
exit 0
