#!/bin/bash
# Settings that point the app at the shop server stand-in (stubs/server) without touching its URLs:
#   <target>/hosts                          every name in stubs/hosts.txt at the address (-Djdk.net.hosts.file)
#   <test-classes>/stub/server/server.p12   the stand-in's key pair, one SAN entry per host name
#   <target>/stub-server/truststore.p12     the JDK's cacerts plus that certificate (-Djavax.net.ssl.trustStore)
# Usage: server-certs.sh <target> <test-classes> <java.home> [address, 127.0.0.1 unless given]. Both stores use the password "changeit".
set -euo pipefail
target=$1
test_classes=$2
java_home=$3
address=${4:-127.0.0.1}
list=stubs/hosts.txt
pass=changeit
keystore="$test_classes/stub/server/server.p12"
truststore="$target/stub-server/truststore.p12"
keytool="$java_home/bin/keytool"
[ -x "$keytool" ] || keytool=keytool
cacerts="$java_home/lib/security/cacerts"
[ -f "$cacerts" ] || cacerts="$java_home/jre/lib/security/cacerts"

hosts=$(sed -e 's/#.*//' -e 's/[[:space:]]//g' "$list" | sed '/^$/d')
mkdir -p "$target/stub-server" "$(dirname "$keystore")"
{
    echo "127.0.0.1 localhost"
    for h in $hosts; do echo "$address $h"; done
} > "$target/hosts"

if [ -f "$keystore" ] && [ -f "$truststore" ] && [ "$keystore" -nt "$list" ] && [ "$keystore" -nt "$0" ]; then
    exit 0
fi
rm -f "$keystore" "$truststore" "$target/stub-server/server.crt"
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
"$keytool" -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.shop.example, O=shop server stand-in" -ext "SAN=${san%,}" \
    -keystore "$keystore" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
"$keytool" -exportcert -alias shop -keystore "$keystore" -storepass "$pass" \
    -file "$target/stub-server/server.crt" -rfc 2>/dev/null
"$keytool" -importkeystore -srckeystore "$cacerts" -srcstorepass changeit \
    -destkeystore "$truststore" -deststoretype PKCS12 -deststorepass "$pass" -noprompt >/dev/null 2>&1
"$keytool" -importcert -alias shop-stand-in -file "$target/stub-server/server.crt" \
    -keystore "$truststore" -storepass "$pass" -noprompt >/dev/null 2>&1
