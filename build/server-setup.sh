#!/bin/bash
# Replacement for the app's backend (stubs/server): makes <dir>/hosts (every host name the app calls -> 127.0.0.1,
# for -Djdk.net.hosts.file), <dir>/keystore.jks (the server's key, SAN = those names) and <dir>/truststore.jks
# (its certificate, for -Djavax.net.ssl.trustStore), password changeit. Existing stores are kept.
set -e
dir=${1:?usage: server-setup.sh <dir>}
mkdir -p "$dir"
names="live.example app.production.example testing.example
stand-one.example stand-two.example stand-three.example stand-four.example stand-five.example
server-a.example server-b.example server-c.example server-d.example server-e.example server-f.example server-g.example
api-main.example api-test.example portal-main.example portal-test.example
server-one.example server-two.example server-three.example
sandbox.vendor.example stage.vendor.example shop.vendorlab.example
main.vendor.example test.vendor.example third.vendor.example localhost"
{ for n in $names; do echo "127.0.0.1 $n"; done; echo "127.0.0.1 $(hostname)"; } > "$dir/hosts"
if [ ! -f "$dir/keystore.jks" ]; then
    san=$(for n in $names; do printf 'dns:%s,' "$n"; done)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=live.example" \
        -ext "SAN=${san%,}" -keystore "$dir/keystore.jks" -storepass changeit -keypass changeit
    rm -f "$dir/truststore.jks"
fi
if [ ! -f "$dir/truststore.jks" ]; then
    keytool -exportcert -rfc -alias stub -keystore "$dir/keystore.jks" -storepass changeit -file "$dir/server.pem"
    keytool -importcert -noprompt -alias stub -file "$dir/server.pem" \
        -keystore "$dir/truststore.jks" -storepass changeit
fi
