#!/bin/bash
# Starts the local backend: PostgreSQL 15 on port 5433 and parse-server on
# http://localhost:1337/parse (LiveQuery: ws://localhost:1337/parse). Run as root; safe to run again.
set -e
cd "$(dirname "$0")"
HEALTH=http://localhost:1337/parse/health
PGBIN=/usr/lib/postgresql/15/bin
PGDIR=/var/tmp/rapidlove-pg
PGPORT=5433
healthy() { curl -sf "$HEALTH" | grep -q '"ok"'; }

need=""
command -v curl >/dev/null || need="$need curl"
[ -x "$PGBIN/initdb" ] || need="$need postgresql-15"
if [ -n "$need" ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $need
fi
if healthy; then echo "backend already running"; exit 0; fi

[ -d node_modules ] || npm ci --no-audit --no-fund

pg() { runuser -u postgres -- "$@"; }
mkdir -p "$PGDIR" && chown postgres: "$PGDIR"
if [ ! -f "$PGDIR/data/PG_VERSION" ]; then
  pg "$PGBIN/initdb" -D "$PGDIR/data" -U postgres --auth-local=peer --auth-host=scram-sha-256 >/dev/null
fi
if ! pg "$PGBIN/pg_ctl" -D "$PGDIR/data" status >/dev/null; then
  rm -f "$PGDIR/data/postmaster.pid"
  pg "$PGBIN/pg_ctl" -D "$PGDIR/data" -l "$PGDIR/log" -w \
    -o "-p $PGPORT -k $PGDIR -c listen_addresses=localhost" start
fi
psql_() { pg "$PGBIN/psql" -h "$PGDIR" -p "$PGPORT" -U postgres -qAt "$@"; }
if [ -z "$(psql_ -c "SELECT 1 FROM pg_roles WHERE rolname='parse'")" ]; then
  psql_ -c "CREATE ROLE parse LOGIN PASSWORD 'parse'"
fi
if [ -z "$(psql_ -c "SELECT 1 FROM pg_database WHERE datname='parse'")" ]; then
  psql_ -c "CREATE DATABASE parse OWNER parse"
fi

mkdir -p data
setsid nohup node index.js >> data/server.log 2>&1 < /dev/null &
echo $! > data/server.pid
for i in $(seq 90); do
  if healthy; then echo "backend running on http://localhost:1337/parse"; exit 0; fi
  sleep 1
done
echo "backend did not become healthy; see $(pwd)/data/server.log" >&2
exit 1
