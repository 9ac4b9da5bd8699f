#!/bin/bash
# Makes target/server.jks: the self-signed certificate of the Facetts server replacement (stubs/java/facetts/server)
# for localhost and 127.0.0.1. The same file is the trust store of the runs and tests that talk to it
# (-Djavax.net.ssl.trustStore=target/server.jks). The password must match FacettsServer.PASSWORD.
set -eu
cd "$(dirname "$0")/.."
jks=target/server.jks
[ -f "$jks" ] && exit 0
mkdir -p target
keytool -genkeypair -keystore "$jks" -storetype JKS -storepass facetts -keypass facetts -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" -noprompt
