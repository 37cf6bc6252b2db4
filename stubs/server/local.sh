# Settings that point the app at this machine, for the server replacement (run by the build, see pom.xml):
# - target/hosts: stubs/hosts plus every host name the app's code calls, each at 127.0.0.1 (the tests' JVM reads it
#   through -Djdk.net.hosts.file);
# - target/tls: the server replacement's HTTPS key (server.p12, a self-signed certificate for the https:// hosts the
#   code calls) and a trust store holding only that certificate (trust.p12, given to the tests' JVM).
set -e
mkdir -p target
cp stubs/hosts target/hosts
grep -rhoE 'https?://[a-z][a-z0-9.-]*[a-z]' src/main/java | sed -E 's#https?://#127.0.0.1 #' | sort -u >> target/hosts
san=$(grep -rhoE 'https://[a-z][a-z0-9.-]*[a-z]' src/main/java | sed -E 's#https://#dns:#' | sort -u | paste -sd, -)
rm -rf target/tls && mkdir -p target/tls
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example -ext "SAN=$san" \
	-keystore target/tls/server.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -alias server -keystore target/tls/server.p12 -storepass changeit -rfc -file target/tls/server.pem
keytool -importcert -noprompt -alias server -file target/tls/server.pem -keystore target/tls/trust.p12 \
	-storetype PKCS12 -storepass changeit
