#!/bin/bash
# Stand-in for the DB2 subsystem and its accelerator: starts the local PostgreSQL cluster if it
# is down, creates the login role and database "accel" if missing, and loads the catalog tables,
# the stored procedures and the sample data. Running it again reloads them.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
command -v pg_lsclusters >/dev/null || { apt-get update -q && apt-get install -y -q postgresql; }
read -r ver name port status < <(pg_lsclusters -h | head -n 1 | awk '{print $1, $2, $3, $4}')
[[ $status == online* ]] || pg_ctlcluster "$ver" "$name" start
sql() { (cd / && runuser -u postgres -- psql -p "$port" -qtAc "$1"); }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'accel'")" = 1 ] || sql "CREATE ROLE accel LOGIN PASSWORD 'accel'"
[ "$(sql "SELECT 1 FROM pg_database WHERE datname = 'accel'")" = 1 ] || sql "CREATE DATABASE accel OWNER accel"
for f in schema.sql procedures.sql sample.sql; do
  PGPASSWORD=accel psql -h localhost -p "$port" -U accel -d accel -v ON_ERROR_STOP=1 -q -f "$dir/$f"
done
