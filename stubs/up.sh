#!/bin/sh
# Brings up the stand-ins named in README.md, installing what is missing (as root, Debian): the
# MariaDB stand-in for the SQL Server, loaded anew from stubs/sqlserver/setup.sql, and the MDS
# stand-in's answers in stubs/mds, served on 127.0.0.1:8765.
set -e
cd "$(dirname "$0")"
missing=""
command -v aapt >/dev/null || missing="$missing aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing="$missing android-framework-res"
command -v unzip >/dev/null || missing="$missing unzip"
command -v mariadb >/dev/null || missing="$missing mariadb-server"
if [ -n "$missing" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
service mariadb start >/dev/null
mariadb < sqlserver/setup.sql
answers() { python3 -c "import socket; socket.create_connection(('127.0.0.1', 8765), 1)" 2>/dev/null; }
if ! answers; then
    nohup python3 -m http.server 8765 --bind 127.0.0.1 --directory mds >/dev/null 2>&1 &
    for i in $(seq 50); do answers && break; sleep 0.2; done
fi
