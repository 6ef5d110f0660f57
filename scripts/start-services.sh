#!/usr/bin/env bash
# Starts the real services that the tests and the example use, on localhost only, and returns once they answer:
#   Kafka: kafka_2.13 from Maven Central, the version Spring Boot pairs with kafka-clients, KRaft mode,
#          a fresh data folder, broker on 9092 (controller on 19092, clear of the F3/video ports)
#   Redis: Debian's redis-server on 6379, installed when missing
# They are left running. Usage: bash scripts/start-services.sh
set -euo pipefail
work=${ZW_SERVICES_DIR:-/tmp/zw-mq-services}

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_for() {
  for _ in $(seq 1 120); do
    answers "$1" && return 0
    sleep 1
  done
  echo "$2 did not answer on port $1" >&2
  exit 1
}

if ! command -v redis-server >/dev/null; then
  apt-get update -qq && apt-get install -y -qq redis-server >/dev/null
fi
answers 6379 || redis-server --port 6379 --bind 127.0.0.1 --save '' --appendonly no --daemonize yes >/dev/null

if ! answers 9092; then
  rm -rf "$work" && mkdir -p "$work"
  cat >"$work/pom.xml" <<'POM'
<project xmlns="http://maven.apache.org/POM/4.0.0">
    <modelVersion>4.0.0</modelVersion>
    <parent>
        <groupId>org.springframework.boot</groupId>
        <artifactId>spring-boot-starter-parent</artifactId>
        <version>2.7.18</version>
        <relativePath/>
    </parent>
    <groupId>com.zw</groupId>
    <artifactId>kafka-broker</artifactId>
    <version>1</version>
    <dependencies>
        <dependency>
            <groupId>org.apache.kafka</groupId>
            <artifactId>kafka_2.13</artifactId>
        </dependency>
        <dependency>
            <groupId>org.slf4j</groupId>
            <artifactId>slf4j-simple</artifactId>
        </dependency>
    </dependencies>
</project>
POM
  mvn -B -q -f "$work/pom.xml" dependency:build-classpath -Dmdep.outputFile="$work/classpath.txt"
  cat >"$work/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@localhost:19092
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:19092
advertised.listeners=PLAINTEXT://localhost:9092
controller.listener.names=CONTROLLER
inter.broker.listener.name=PLAINTEXT
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$work/data
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
  cp=$(cat "$work/classpath.txt")
  cluster=$(java -cp "$cp" kafka.tools.StorageTool random-uuid 2>/dev/null)
  java -cp "$cp" kafka.tools.StorageTool format -t "$cluster" -c "$work/server.properties" >"$work/format.log" 2>&1
  nohup java -Xmx1g -cp "$cp" kafka.Kafka "$work/server.properties" >"$work/kafka.log" 2>&1 &
fi

wait_for 6379 Redis
wait_for 9092 Kafka
echo "services up: Kafka localhost:9092, Redis localhost:6379"
