/*
 * Keeps subscription state in memory when the property zw-subscribe.store is "memory". It holds
 * white-list subscriptions by type, object id and session, with a reverse index by session that
 * every add and delete keeps in step. It also holds black-list entries with expiry timestamps,
 * one-time subscriptions that fire a fallback callback when they expire, and session paging data.
 * Two background loops on the executor purge expired entries: black entries and pages every 30 s,
 * one-time subscriptions every 3 s. Session-wide white deletes call freeMapSpace, which prunes
 * empty nested maps at most every 180 s and evicts stale sessions at most every 7 days.
 */
package com.zw.mq.subscribe.impl;

import com.zw.mq.config.PaasClientId;
import com.zw.mq.domain.SessionPageEntity;
import com.zw.mq.subscribe.DisposableFallback;
import com.zw.mq.subscribe.SubscribeStore;
import com.zw.mq.util.Pair;
import com.zw.mq.util.TimeEstimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.lang.NonNull;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(value = "zw-subscribe.store", havingValue = "memory")
public class SubscribeStoreMemoryImpl implements SubscribeStore {

    private static final Logger log = LoggerFactory.getLogger(SubscribeStoreMemoryImpl.class);

    /**
     * 异步线程池
     */
    private final ThreadPoolTaskExecutor executor;
    /**
     * Supplies the client id that ends every session page key, so pages stored by one client id
     * cannot be read back under another.
     */
    @Autowired
    private PaasClientId paasClientId;

    @Autowired(required = false)
    public SubscribeStoreMemoryImpl(ThreadPoolTaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * 初始化定时检查过期数据任务
     */
    @PostConstruct
    public void initExpireTask() {
        // With no executor, no background loop starts, so black entries, one-time subscriptions
        // and session pages are never purged and no fallback ever fires.
        if (null != executor) {
            // Each loop holds one pool thread for as long as it runs. It stops only when that
            // thread is interrupted.
            executor.execute(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        checkBlackExpire();
                        checkSessionPageExpire();
                        Thread.sleep(EXPIRE_CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    } catch (Exception e) {
                        log.error("检查过期出现异常", e);
                    }
                }
            });
            // Runs separately from the 30 s loop, so one-time subscriptions expire and call back
            // within about 3 s, whatever the slower loop is doing.
            executor.execute(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        checkDisposableExpire();
                        Thread.sleep(COMMAND_EXPIRE_CHECK_INTERVAL); // 每3秒检查一次一次性订阅过期
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    } catch (Exception e) {
                        log.error("检查过期出现异常", e);
                    }
                }
            });
        }
    }
    
    /**
     * Inner page maps are keyed by their expiry timestamp, so an entry expires when its key is
     * below now. For example, key 1000 with now 1500 is removed.
     */
    private void checkSessionPageExpire(){
        long current = System.currentTimeMillis();
        // 在当前映射过程中修改原map可能会引起冲突，需要分离出需要修改的数据，再去逐个修改
        List<Pair<Map<Long, SessionPageEntity>, Long>> expiredMapAndKey = sessionPageMap.values().stream()
                .filter(Objects::nonNull)
                .flatMap(map -> map.entrySet().stream()
                        .filter(kv -> kv.getValue() != null && kv.getKey() < current)
                        .map(entry -> Pair.of(map, entry.getKey()))).collect(Collectors.toList());
        // Returning null from computeIfPresent deletes the entry. Removal happens only after the
        // stream has finished reading the maps.
        expiredMapAndKey.forEach(pair -> {
            pair.getFirst()
                    .computeIfPresent(pair.getSecond(), (k, v) -> k < current ? null : v);
        });
        // 移除页已全部过期的key
        sessionPageMap.values().removeIf(Map::isEmpty);
    }



    /**
     * 上一次释放空间的时间
     */
    private final AtomicLong lastFreeTime = new AtomicLong(System.currentTimeMillis());
    /**
     * Time of the last stale-session sweep. Like lastFreeTime it starts at construction, so the
     * first eviction comes at least 7 days after startup.
     */
    private final AtomicLong lastEvictTime = new AtomicLong(System.currentTimeMillis());
    /**
     * One TimeEstimator per subscription type. It decides whether an expired one-time
     * subscription's callback runs on the checking thread or is deferred to the executor.
     */
    private final Map<Integer, TimeEstimator> estimatorMap = MapFactory.newTypeMap();
    // 白名单数据 { 订阅类型: { 订阅对象id: { session: 订阅时间 } } }
    private final Map<Integer, Map<Long, Map<String, Long>>> white = MapFactory.newTypeMap();
    // 索引 session与领域订阅关系映射 { session: { 事件类型: { 订阅对象id: 订阅时间 } } }
    private final Map<String, Map<Integer, Map<Long, Long>>> index = MapFactory.newSessionMap();
    /**
     * Presence alone makes an id black. The stored expiry time only matters to checkBlackExpire,
     * which removes the entry up to 30 s after it expires.
     */
    private final Map<Integer, Map<Long, Long>> black = MapFactory.newTypeMap(); // 黑名单数据 { 订阅类型: { 订阅对象id: 过期时间 } }
    /**
     * Each key holds a single-entry HashMap from expiry timestamp to page, because addSessionPage
     * replaces the whole inner map.
     */
    private final Map<String, Map<Long, SessionPageEntity>> sessionPageMap = MapFactory.newTypeMap(); // 分页会话数据 { 监控对象id_流水号_客户端id: { 过期时间: 分页数据 } }
    // 一次性订阅数据 { 订阅类型: { 订阅对象id: { 执行流水号: { 过期时间, 订阅者 }}}}
    private final Map<Integer, Map<Long, Map<Integer, DisposableSubscribe>>> disposable = MapFactory.newTypeMap();

    /**
     * The varargs parameter lets each factory method stand in as a computeIfAbsent mapping
     * function: the key is passed in and ignored. The methods differ only in initial capacity.
     */
    private static class MapFactory {
        private static <T, U> Map<T, U> newTypeMap(Object... items) {
            return new ConcurrentHashMap<>(INITIAL_CAPACITY_TYPE);
        }

        private static <T, U> Map<T, U> newDeviceMap(Object... items) {
            return new ConcurrentHashMap<>(INITIAL_CAPACITY_DEVICE);
        }

        private static <T, U> Map<T, U> newSessionMap(Object... items) {
            return new ConcurrentHashMap<>(INITIAL_CAPACITY_SESSION);
        }
    }

    private static final int INITIAL_CAPACITY_TYPE = 16;
    private static final int INITIAL_CAPACITY_DEVICE = 1024;
    private static final int INITIAL_CAPACITY_SESSION = 16;
    private static final int MS_PER_S = 1000;
    private static final long EXPIRE_CHECK_INTERVAL = 30 * MS_PER_S;
    private static final long COMMAND_EXPIRE_CHECK_INTERVAL = 3 * MS_PER_S;
    private static final long FREE_SPACE_INTERVAL = 180 * MS_PER_S;
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000. The product is computed in int, which fits below
     * Integer.MAX_VALUE, and then widened to long.
     */
    private static final long EVICT_ANCIENT_SESSION_INTERVAL = 7 * 24 * 3600 * MS_PER_S;
    /**
     * Compared with TimeEstimator.estimate() for a subscription type, to pick synchronous or
     * asynchronous fallback execution.
     */
    private static final long ASYNC_FALLBACK_THRESHOLD = 100;

    @Override
    public boolean isWhite(Integer type, Long identificationId, String sessionId) {
        // True only when the type map exists, the object id has a session map, and that map
        // contains the session.
        return Optional.ofNullable(white.get(type))
                .map(m -> m.get(identificationId))
                .filter(s -> s.containsKey(sessionId))
                .isPresent();
    }

    @Override
    @NonNull
    public Set<String> white(Integer type, Long identificationId) {
        // Returns the session map's live key set, not a copy. Callers see later subscription
        // changes, and removing through it changes the store.
        return Optional.ofNullable(white.get(type))
                .map(m -> m.get(identificationId))
                .map(Map::keySet)
                .orElseGet(Collections::emptySet);
    }

    @Override
    @NonNull
    public Set<Long> white(Integer type, String sessionId) {
        // Scans every object id under the type, so the cost grows with the number of subscribed
        // objects. The result is a new set, or an empty mutable HashSet for an unknown type.
        return Optional.ofNullable(white.get(type))
                .map(map -> map.entrySet().stream()
                        .filter(mapEntry -> mapEntry.getValue().containsKey(sessionId))
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet()))
                .orElseGet(HashSet::new);
    }

    @Override
    @NonNull
    public Map<Long, Set<String>> white(Integer type, Collection<Long> identificationIds) {
        if (CollectionUtils.isEmpty(identificationIds)) {
            return Collections.emptyMap();
        }
        // An unknown type falls back to an empty map, so every requested id maps to an empty
        // session set. The merge function keeps the first value for duplicate ids instead of
        // throwing.
        Map<Long, Map<String, Long>> m = white.getOrDefault(type, Collections.emptyMap());
        return identificationIds.stream()
                .collect(Collectors.toMap(Function.identity(),
                        k -> m.getOrDefault(k, Collections.emptyMap()).keySet(),
                        (o, p) -> o));
    }

    @Override
    public boolean isBlack(Integer type, Long identificationId) {
        // Does not compare the expiry timestamp. An id stays black until the checker removes it.
        return Optional.ofNullable(black.get(type))
                .filter(m -> m.containsKey(identificationId))
                .isPresent();
    }

    @Override
    public Map<Long, Boolean> black(Integer type, Collection<Long> identificationIds) {
        if (CollectionUtils.isEmpty(identificationIds)) {
            return Collections.emptyMap();
        }
        // Every requested id gets an entry, true or false. The merge function lets duplicate ids
        // pass.
        Map<Long, Long> m = black.getOrDefault(type, Collections.emptyMap());
        return identificationIds.stream()
                .collect(Collectors.toMap(Function.identity(), m::containsKey,
                        (o, p) -> o));
    }

    @Override
    public Optional<String> disposable(Long identificationId, Integer serialNo) {
        // Searches all types in map iteration order and returns the first live match. Expired
        // entries that are still waiting to be purged are skipped.
        for (Map.Entry<Integer, Map<Long, Map<Integer, DisposableSubscribe>>> entry : disposable.entrySet()) {
            Integer type = entry.getKey();
            // The result joins session id and type with a comma. For example, session "s1" under
            // type 3 gives "s1,3".
            Optional<String> o = Optional.ofNullable(entry.getValue())
                    .map(m -> m.get(identificationId))
                    .map(m -> m.get(serialNo))
                    .filter(d -> d.getExpireTime() > System.currentTimeMillis())
                    .map(d -> d.getSessionId() + "," + type);
            if (o.isPresent()) {
                return o;
            }
        }
        return Optional.empty();
    }

    @Override
    public void addWhite(Integer type, Long identificationId, String sessionId) {
        // Writes the forward white map, then the session index. Each side reads the clock
        // separately, so the two timestamps can differ slightly. Adding again overwrites the
        // subscription time.
        white.computeIfAbsent(type, MapFactory::newDeviceMap)
                .computeIfAbsent(identificationId, MapFactory::newSessionMap)
                .put(sessionId, System.currentTimeMillis());
        // The index timestamp is what evictAncientSessions uses to judge whether a session is
        // stale.
        index.computeIfAbsent(sessionId, MapFactory::newTypeMap)
                .computeIfAbsent(type, MapFactory::newDeviceMap)
                .put(identificationId, System.currentTimeMillis());
    }

    @Override
    public void addWhite(Integer type, Collection<Long> identificationIds, String sessionId) {
        if (CollectionUtils.isEmpty(identificationIds)) {
            return;
        }
        // The type map is looked up once and reused for every id, and the index map likewise.
        Map<Long, Map<String, Long>> m = white.computeIfAbsent(type, MapFactory::newDeviceMap);
        identificationIds.forEach(identificationId -> m.computeIfAbsent(identificationId, MapFactory::newSessionMap)
                .put(sessionId, System.currentTimeMillis()));
        Map<Long, Long> indexMap = index.computeIfAbsent(sessionId, MapFactory::newTypeMap)
                .computeIfAbsent(type, MapFactory::newDeviceMap);
        identificationIds.forEach(identificationId -> indexMap.put(identificationId, System.currentTimeMillis()));
    }

    @Override
    public void addBlack(Integer type, Long identificationId, int expire) {
        // Re-adding an id replaces its expiry, so the last call decides when it leaves the black
        // list.
        black.computeIfAbsent(type, MapFactory::newDeviceMap)
                .put(identificationId, getExpireTime(expire));
    }

    @Override
    public void addDisposable(Integer type, Long identificationId, Integer serialNo,
                              String sessionId, int expire, Object data, DisposableFallback fallback) {
        // A second subscription with the same type, object id and serial number replaces the
        // first, and the replaced one's fallback never fires.
        disposable.computeIfAbsent(type, MapFactory::newDeviceMap)
                .computeIfAbsent(identificationId, MapFactory::newSessionMap)
                .put(serialNo, new DisposableSubscribe(sessionId,
                        getExpireTime(expire), data, fallback));
    }

    @Override
    public void delWhite(Integer type, Long identificationId, String sessionId) {
        // Removes the session from both the white map and the index. Emptied maps are left for
        // freeMapSpace, which this method does not call.
        Optional.ofNullable(white.get(type))
                .map(m -> m.get(identificationId))
                .ifPresent(s -> s.remove(sessionId));
        Optional.ofNullable(index.get(sessionId))
                .map(typeMap -> typeMap.get(type))
                .ifPresent(idMap -> idMap.remove(identificationId));
    }

    @Override
    public void delWhite(Integer type, Collection<Long> identificationIds, String sessionId) {
        if (CollectionUtils.isEmpty(identificationIds)) {
            return;
        }
        // Ids with no white entry are skipped. The index side removes the same ids from the
        // session's map for this type.
        Optional.ofNullable(white.get(type))
                .ifPresent(m -> identificationIds.forEach(
                        identificationId -> Optional.ofNullable(m.get(identificationId))
                                .ifPresent(s -> s.remove(sessionId))));
        Optional.ofNullable(index.get(sessionId))
                .map(m -> m.get(type))
                .ifPresent(m -> identificationIds.forEach(m::remove));
    }

    @Override
    public void delWhite(Integer type, String sessionId) {
        // Uses the session's index entry to find exactly which white sets hold it, instead of
        // scanning every object of the type.
        Optional.ofNullable(index.get(sessionId))
                .flatMap(m -> Optional.ofNullable(m.get(type)))
                .ifPresent(typeMap -> {
                    Optional.ofNullable(white.get(type))
                            .ifPresent(m -> typeMap.keySet().forEach(
                                    identificationId -> Optional.ofNullable(m.get(identificationId))
                                            .ifPresent(s -> s.remove(sessionId))));
                    // Clears the index type map rather than removing it. The empty map is pruned
                    // later by freeMapSpace.
                    typeMap.clear();
                });
        freeMapSpace();
    }

    @Override
    public void delWhite(String sessionId) {
        // Walks every type in the session's index entry and removes the session from each white
        // set it names. Then it drops the whole index entry.
        Optional.ofNullable(index.get(sessionId)).ifPresent(map ->
                map.forEach((type, v) -> Optional.ofNullable(white.get(type)).ifPresent(
                        m -> v.keySet().forEach(
                                identificationId -> Optional.ofNullable(
                                        m.get(identificationId)).ifPresent(s ->
                                        s.remove(sessionId))))));
        index.remove(sessionId);
        // Only the two session-wide white deletes trigger the throttled cleanup and the
        // stale-session eviction.
        freeMapSpace();
    }

    @Override
    public void delBlack(Integer type, Long identificationId) {
        Optional.ofNullable(black.get(type))
                .ifPresent(map -> map.remove(identificationId));
    }

    @Override
    public void delDisposable(Long identificationId, Integer serialNo) {
        // Removes the serial number under every type, because callers give no type.
        disposable.keySet().forEach(type -> Optional.of(disposable.get(type))
                .flatMap(m -> Optional.ofNullable(m.get(identificationId)))
                .ifPresent(m -> m.remove(serialNo)));
    }

    @Override
    public void addSessionPage(Long monitorId, Integer serialNo,SessionPageEntity sessionPage, int expireMinutes) {
        // Any page already stored under this key is replaced. Expiry is now plus expireMinutes ×
        // 60000, so 5 minutes gives now + 300000 ms.
        StringBuilder key = getSessionPageKey(monitorId, serialNo);
        HashMap<Long,SessionPageEntity> map = new HashMap<>();
        long time = System.currentTimeMillis() + expireMinutes * 60000L;
        map.put(time,sessionPage);
        sessionPageMap.put(key.toString(),map);
        System.out.println(sessionPageMap);
    }

    /**
     * The key is monitorId, serialNo and client id joined by underscores. For example, monitor 12
     * and serial 7 give "12_7_" followed by the client id.
     */
    private StringBuilder getSessionPageKey(Long monitorId, Integer serialNo) {
        return new StringBuilder(monitorId + "_" + serialNo + "_" + paasClientId.getClientId());
    }

    @Override
    public SessionPageEntity getSessionPage(Long monitorId, Integer serialNo) {
        // Returns the first page in the inner map, without checking its expiry timestamp. An
        // expired page is still returned until checkSessionPageExpire removes it, and null is
        // returned when nothing is stored.
        StringBuilder key = getSessionPageKey(monitorId, serialNo);
        Map<Long, SessionPageEntity> sessionPageEntityMap = sessionPageMap.get(key.toString());
        if(sessionPageEntityMap !=null){
            for(SessionPageEntity sessionPageEntity: sessionPageEntityMap.values()){
                return sessionPageEntity;
            }
        }
        return null;
    }

    /**
     * 释放空的列表，
     * 并且检测过期的session，把这类session的订阅清理掉
     */
    public void freeMapSpace() {
        // The compareAndSet means only one of several callers past the 180 s mark runs the sweep.
        // The others return at once. The disposable and session page maps are not pruned here.
        long current = System.currentTimeMillis();
        long lastFree = lastFreeTime.get();
        if (current > lastFree + FREE_SPACE_INTERVAL && lastFreeTime.compareAndSet(lastFree, current)) {
            // 释放空的订阅列表
            freeMapSpace(white);
            freeMapSpace(black);
            freeMapSpace(index);
            // 每7天检测一次是否有长时间未注销的session
            long lastEvict = lastEvictTime.get();
            // Eviction is checked only inside a sweep that has just run, so it also needs a
            // session-wide white delete to happen after the 7-day mark.
            if (current > lastEvict + EVICT_ANCIENT_SESSION_INTERVAL &&
                    lastEvictTime.compareAndSet(lastEvict, current)) {
                // Sessions whose sampled index timestamp is older than exactly 7 days before now
                // are evicted.
                evictAncientSessions(current - EVICT_ANCIENT_SESSION_INTERVAL);
            }
        }
    }

    /**
     * Samples one timestamp per session: the first value of the first device map of the first type
     * map, in iteration order, not the oldest one. If that sample is older than expireUntil, the
     * session is removed from every white set it indexes.
     */
    private void evictAncientSessions(long expireUntil) {
        log.info("开始剔除古老的session");
        List<String> ancientSessionIds = new ArrayList<>();
        index.forEach((sessionId, typeMap) -> oneValue(typeMap,
                deviceMap -> oneValue(deviceMap, createTime -> {
                    if (createTime < expireUntil) {
                        ancientSessionIds.add(sessionId);
                        log.error("发现超时session：{}，订阅列表（订阅类型 -> identificationId -> 订阅时间）：{}",
                                sessionId, typeMap);
                        typeMap.forEach((type, deviceMap2) ->
                                Optional.ofNullable(white.get(type)).ifPresent(whiteTypeMap ->
                                        deviceMap2.forEach((identificationId, time) ->
                                                Optional.ofNullable(whiteTypeMap.get(identificationId))
                                                        .ifPresent(m -> m.remove(sessionId)))));
                    }
                })));
        // Index entries are removed after the traversal, using the collected ids.
        ancientSessionIds.forEach(index::remove);
        log.info("完成剔除古老的session（{}个）", ancientSessionIds.size());
    }

    /**
     * Passes the first value in iteration order to the consumer. Empty or null maps and null
     * values do nothing.
     */
    private <S, T> void oneValue(Map<S, T> map, Consumer<T> consumer) {
        if (MapUtils.isNotEmpty(map)) {
            Optional.ofNullable(map.values().iterator().next()).ifPresent(consumer);
        }
    }

    /**
     * N层的map的叶子节点都是空的，则将所有空的map都移除掉
     */
    private <T, U, V, X, Y> void freeMapSpace(Map<T, Map<U, V>> map) {
        // Works bottom-up: children are pruned first, so a map emptied by that pruning is caught
        // in the same pass. For example, {1:{42:{}}} drops 42, then 1.
        List<T> emptyKeys = new ArrayList<>();
        map.forEach((k, v) -> {
            // Whether to recurse is decided by the first value only. Maps whose values are
            // timestamps, such as black, stop here.
            if (MapUtils.isNotEmpty(v) && v.values().iterator().next() instanceof Map) {
                Map<U, Map<X, Y>> valueMap = (Map<U, Map<X, Y>>) v;
                freeMapSpace(valueMap);
            }
            if (MapUtils.isEmpty(v)) {
                emptyKeys.add(k);
            }
        });
        // computeIfPresent checks emptiness again atomically, so a map that gained an entry since
        // it was collected is kept.
        emptyKeys.forEach(key -> map.computeIfPresent(key, (k, v) -> MapUtils.isEmpty(v) ? null : v));
    }

    /**
     * 根据传入的过期秒数，返回过期时间戳
     *
     * @param expire 过期秒数
     * @return 过期时间戳
     */
    private long getExpireTime(int expire) {
        // expire is in seconds and multiplied as long, so large values do not overflow. Example:
        // expire=30 gives now + 30000 ms.
        return System.currentTimeMillis() + expire * 1000L;
    }

    /**
     * 检查黑名单的过期数据
     */
    private void checkBlackExpire() {
        // Collects expired entries first, then removes them, so the maps are not changed while the
        // stream reads them.
        long current = System.currentTimeMillis();
        // 在当前映射过程中修改原map可能会引起冲突，需要分离出需要修改的数据，再去逐个修改
        List<Pair<Map<Long, Long>, Long>> expiredMapAndKey = black.values().stream()
                .filter(Objects::nonNull)
                .flatMap(map -> map.entrySet().stream()
                        .filter(kv -> kv.getValue() != null && kv.getValue() < current)
                        .map(entry -> Pair.of(map, entry.getKey()))).collect(Collectors.toList());
        // Checks the expiry again at removal, so an entry refreshed by addBlack in the meantime is
        // kept.
        expiredMapAndKey.forEach(pair -> pair.getFirst().computeIfPresent(pair.getSecond(),
                (k, v) -> v < current ? null : v));
    }

    /**
     * 检查并回调一次性订阅的过期数据
     */
    private void checkDisposableExpire() {
        // Collects every one-time entry with its containing map. Expiry is decided later, inside
        // an atomic computeIfPresent.
        long current = System.currentTimeMillis();
        // 在当前映射过程中修改原map可能会引起冲突，需要分离出需要修改的数据，再去逐个修改
        List<DisposableSubscribeFull> expired = disposable.entrySet().stream()
                .filter(typeEntry -> null != typeEntry.getValue())
                .flatMap(typeEntry ->
                        typeEntry.getValue().entrySet().stream()
                                .filter(identificationEntry -> null != identificationEntry.getValue())
                                .flatMap(idEntry ->
                                        idEntry.getValue().entrySet().stream()
                                                .filter(serialNoEntry -> null != serialNoEntry.getValue())
                                                .map(serialNoEntry -> new DisposableSubscribeFull(
                                                        idEntry.getValue(),
                                                        typeEntry.getKey(),
                                                        idEntry.getKey(),
                                                        serialNoEntry.getKey(),
                                                        serialNoEntry.getValue().getData()))
                                )
                ).collect(Collectors.toList());
        List<Runnable> asyncTasks = new ArrayList<>(); // 异步执行回调的任务
        expired.forEach(o -> {
            // The expiry check and the removal happen in one atomic step. Only the call that
            // actually removes an entry copies its session and fallback, so that entry's fallback
            // is queued once.
            o.getMap().computeIfPresent(o.getSerialNo(), (serialNo, d) -> {
                boolean expired_ = d.getExpireTime() < current;
                if (expired_) {
                    o.setExpired(true);
                    o.setSessionId(d.getSessionId());
                    o.setFallback(d.getFallback());
                }
                return expired_ ? null : d;
            });
            // 以同步/异步的方式回调
            if (o.isExpired()) {
                TimeEstimator estimator = estimatorMap.computeIfAbsent(o.getType(), k -> TimeEstimator.newEstimator());
                // Exceptions are caught per callback, so one failing fallback does not stop the
                // rest or the checking loop.
                Runnable runnable = () -> {
                    try {
                        o.getFallback().fallback(o.getType(), o.getIdentificationId(),
                                o.getSerialNo(), o.getSessionId(), o.getData());
                    } catch (Exception e) {
                        log.error("一次性订阅过期回调出错，订阅：{}, {}", o, e);
                    }
                };
                // Types whose estimate is below the threshold are passed to estimator.record on
                // the checking thread. The rest are deferred to the executor.
                if (estimator.estimate() < ASYNC_FALLBACK_THRESHOLD) {
                    estimator.record(runnable);
                } else {
                    asyncTasks.add(() -> estimator.record(runnable));
                }
            }
        });
        if (CollectionUtils.isNotEmpty(asyncTasks)) {
            // All deferred callbacks run one after another in a single executor task. The executor
            // is non-null here, because this method runs only from a loop started with it.
            executor.execute(() -> asyncTasks.forEach(Runnable::run));
        }
    }

    /**
     * 一次性订阅的信息
     */
    @Getter
    @AllArgsConstructor
    private static class DisposableSubscribe {
        /**
         * 关联id（ sessionId / userId ）
         */
        private final String sessionId;
        /**
         * 过期时间
         */
        private final long expireTime;
        /**
         * 附带信息
         */
        private final Object data;
        /**
         * 过期回调
         */
        private final DisposableFallback fallback;
    }

    /**
     * 用于内部存储的一次性订阅数据
     */
    @Data
    @RequiredArgsConstructor
    private static class DisposableSubscribeFull {
        @lombok.NonNull
        private Map<Integer, DisposableSubscribe> map;
        @lombok.NonNull
        private Integer type;
        @lombok.NonNull
        private Long identificationId;
        @lombok.NonNull
        private Integer serialNo;
        /**
         * Copied during collection, while sessionId and fallback are filled only when the entry is
         * found expired and removed.
         */
        private final Object data;
        /**
         * Stays false when another call removed the entry first or it has not expired yet. Only
         * true entries are called back.
         */
        private boolean expired;
        private String sessionId;
        private DisposableFallback fallback;
    }
}
