/*
 * Keeps subscription state in Redis. For each type and business ID there is a white set of session
 * IDs, and for each session and type there is a reverse index set of business IDs. It also holds
 * short-lived black markers, one-off subscription values and JSON page entries. The white set and
 * its index are written and removed together, so that removal by session alone can reach every
 * white set. Adding a one-off subscription also writes a validity flag and publishes a delayed
 * message to Kafka. Batch methods use pipelining and pair replies with inputs by position.
 */
package com.zw.mq.subscribe.impl;

import com.alibaba.fastjson.JSONObject;
import com.zw.mq.config.KafkaScope;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.config.PaasClientId;
import com.zw.mq.domain.SessionPageEntity;
import com.zw.mq.dto.delayed.DelayedMessage;
import com.zw.mq.message.KafkaProducer;
import com.zw.mq.subscribe.DisposableFallback;
import com.zw.mq.subscribe.SubscribeStore;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.template.RedisTemplateOne;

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
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(
        value = "zw-subscribe.store",
        havingValue = "redis"
)
public class SubscribeStoreRedisImpl implements SubscribeStore {

    private static final Logger log = LoggerFactory.getLogger(SubscribeStoreRedisImpl.class);
    private final RedisTemplateOne redisTemplateOne;
    private final KafkaProducer kafkaProducer;
    private final KafkaTopic kafkaTopic;
    private final KafkaScope kafkaScope;
    /**
     * Seconds-to-milliseconds factor used by getExpireTime when turning a relative expiry into an
     * absolute due time.
     */
    private static final int MS_PER_S = 1000;
    // 一天秒数
    private static final int AUTO_EXPIRE_DELAY_SECONDS = 24 * 60 * 60;
    private final PaasClientId paasClientId;


    /**
     * 获取超时时间
     * @param expire 设置的过期时间
     * @return 毫秒
     */
    private static long getExpireTime(int expire) {
        // expire is widened to long before multiplying, so large values do not overflow.
        return System.currentTimeMillis() + (long) expire * MS_PER_S;
    }

    /**
     * 白名单池key
     * @param type            类型
     * @param identificationId 业务ID
     * @return RedisKey 对象
     */
    private RedisKey whiteKey(Integer type, Long identificationId) {
        // Forward key built from type and business ID; its set members are session IDs.
        return RedisKeys.SUBSCRIBE_WHITE.of(type, identificationId);
    }

    /**
     * 白名单池索引key
     * @param type       类型
     * @param sessionId 会话ID
     * @return RedisKey 对象
     */
    private RedisKey whiteIndexKey(Integer type, String sessionId) {
        // Reverse index key; note the argument order here is sessionId then type, the opposite of
        // the method parameters.
        return RedisKeys.SUBSCRIBE_WHITE_INDEX.of(sessionId, type);
    }

    /**
     * 黑名单池key
     * @param type            类型
     * @param identificationId 业务ID
     * @return RedisKey 对象
     */
    private RedisKey blackKey(Integer type, Long identificationId) {
        // Only the presence and TTL of this key matter; addBlack stores an empty string as its
        // value.
        return RedisKeys.SUBSCRIBE_BLACK.of(type, identificationId);
    }

    /**
     * 订阅消息key
     * @param identificationId 业务ID
     * @param serialNo         订阅消息流编号
     * @return RedisKey 对象
     */
    private RedisKey disposableKey(Long identificationId, Integer serialNo) {
        // Holds the text "sessionId,type" written by addDisposable, until its TTL ends.
        return RedisKeys.SUBSCRIBE_DISPOSABLE.of(identificationId, serialNo);
    }

    /**
     * 获取白名单池 set 操作对象
     */
    private SetOperations<RedisKey, String> opsForSet() {
        return redisTemplateOne.opsForSet(String.class);
    }

    /**
     * 获取白名单池索引 set 操作对象
     */
    private SetOperations<RedisKey, Long> opsForIndexSet() {
        // Same template as opsForSet but with Long elements, so index members come back as
        // business IDs.
        return redisTemplateOne.opsForSet(Long.class);
    }

    /**
     * 获取 redis value 操作对象
     */
    private ValueOperations<RedisKey, String> opsForValue() {
        return redisTemplateOne.opsForValue(String.class);
    }

    /**
     * 判断是否存在于白名单池
     * @param type            类型
     * @param identificationId 业务ID
     * @param sessionId         sessionId
     * @return boolean
     */
    @Override
    public boolean isWhite(Integer type, Long identificationId, String sessionId) {
        // isMember can yield null, and Boolean.TRUE.equals turns that into false instead of
        // failing on unboxing.
        return Boolean.TRUE.equals(opsForSet().isMember(whiteKey(type, identificationId), sessionId));
    }

    /**
     * 获取白名单池
     * @param type            类型
     * @param identificationId 业务ID
     * @return Set<String>
     */
    @Override
    @NonNull
    public Set<String> white(Integer type, Long identificationId) {
        // A null reply becomes an empty set, so callers never receive null, as @NonNull promises.
        return Optional.ofNullable(opsForSet().members(whiteKey(type, identificationId)))
                .orElseGet(Collections::emptySet);
    }

    /**
     * 获取白名单池
     * @param type       类型
     * @param sessionId 会话ID
     * @return Set<Long>
     */
    @Override
    @NonNull
    public Set<Long> white(Integer type, String sessionId) {
        return Optional.ofNullable(opsForIndexSet().members(whiteIndexKey(type, sessionId)))
                .orElseGet(Collections::emptySet);
    }

    /**
     * 获取白名单池
     * @param type                 类型
     * @param identificationIds 业务ID集合
     * @return Map<Long, Set < String>> /key 业务ID，value 对应的订阅该业务ID的用户集合
     */
    @Override
    public Map<Long, Set<String>> white(final Integer type, Collection<Long> identificationIds) {
        // 为方便遍历取值，转化为有序的 list ，不然无序java返回结果无法知道对应哪个value
        ArrayList<Long> identificationIdList = new ArrayList<>(identificationIds);
        // 通过管道批量查询各业务ID的白名单
        List<Object> pipelinedResult = redisTemplateOne.executePipelined(new SessionCallback<Object>() {

            @Nullable
            @Override
            public Object execute(@NonNull RedisOperations operations) throws DataAccessException {
                // Each members call is only queued here; the replies arrive later in the same
                // order as identificationIdList.
                identificationIdList.forEach(identificationId -> operations.opsForSet().members(RedisKeys.SUBSCRIBE_WHITE.of(type, identificationId).get()));
                // Spring's executePipelined requires the callback to return null; a non-null value
                // makes it throw.
                return null;
            }
        });
        // 将结果转化为 Map 集合返回
        Map<Long, Set<String>> result = new HashMap<>((int) (identificationIdList.size()/0.75+1));
        // The position i pairs each reply with the ID at the same index, e.g. ids [7, 9] with
        // replies [{a}, {}] give 7→{a} and 9→{}. If the input repeats an ID, the later reply
        // overwrites the earlier one.
        int i = 0;
        for (Object sessionIds : pipelinedResult) {
            Long identificationId = identificationIdList.get(i++);
            // A null reply is stored as an empty set so that every requested ID has a non-null
            // value.
            result.put(identificationId, null == sessionIds ? Collections.emptySet() : (Set<String>) sessionIds);
        }
        return result;
    }

    /**
     * 判断是否存在于黑名单池
     * @param type            类型
     * @param identificationId 业务ID
     * @return boolean
     */
    @Override
    public boolean isBlack(Integer type, Long identificationId) {
        // Any stored value, even the empty string from addBlack, counts as black; once the TTL
        // expires the read is null and the ID is no longer black.
        return null != opsForValue().get(blackKey(type, identificationId));
    }

    /**
     * 获取黑名单池
     * @param type                 类型
     * @param identificationIds 业务ID
     * @return key 为业务ID，value 为黑名单中是否不存在该业务ID
     */
    @Override
    public Map<Long, Boolean> black(Integer type, Collection<Long> identificationIds) {
        // 为方便遍历取值，转化为有序的 list ，不然无序java返回结果无法知道对应哪个value
        ArrayList<Long> identificationIdList = new ArrayList<>(identificationIds);
        List<RedisKey> keys = identificationIdList.stream().map(id -> blackKey(type, id)).collect(Collectors.toList());
        // multiGet returns one entry per key in key order, with null for missing keys; a null list
        // throws NullPointerException here.
        List<String> multiGetResult = Objects.requireNonNull(opsForValue().multiGet(keys));
        // 将结果转化为 Map 集合返回
        Map<Long, Boolean> result = new HashMap<>((int) (identificationIdList.size()/0.75+1));
        int i = 0;
        for (Object value : multiGetResult) {
            Long identificationId = identificationIdList.get(i++);
            // true means the ID is not black, e.g. ids [4, 5] where only 5 has a marker give
            // {4=true, 5=false}.
            result.put(identificationId, null == value);
        }
        return result;
    }

    /**
     * 一次性订阅获取
     * @param identificationId 业务ID
     * @param serialNo         订阅消息流编号
     * @return 会话ID与类型
     */
    @Override
    public Optional<String> disposable(Long identificationId, Integer serialNo) {
        // Empty when the one-off entry has expired or was removed by delDisposable.
        return Optional.ofNullable(opsForValue().get(disposableKey(identificationId, serialNo)));
    }

    /**
     * 新增用户至白名单池
     * @param type            类型
     * @param identificationId 业务ID
     * @param sessionId         会话ID
     */
    @Override
    public void addWhite(Integer type, Long identificationId, String sessionId) {
        // The forward and index writes are two separate commands.
        opsForSet().add(whiteKey(type, identificationId), sessionId);
        // This index entry is what both session-based delWhite overloads read to find the forward
        // sets to clean.
        opsForIndexSet().add(whiteIndexKey(type, sessionId), identificationId);
    }

    /**
     * 新增用户至白名单池
     *
     * @param type                 类型
     * @param identificationIds 业务ID集合
     * @param sessionId         会话ID
     */
    @Override
    public void addWhite(Integer type, final Collection<Long> identificationIds, final String sessionId) {
        // All adds go out in one pipelined round trip, with two commands per business ID.
        redisTemplateOne.executePipelined(new SessionCallback<Object>() {
            @Nullable
            @Override
            public Object execute(@NonNull RedisOperations operations) throws DataAccessException {
                identificationIds.forEach(identificationId -> {
                    operations.opsForSet().add(SubscribeStoreRedisImpl.this.whiteKey(type, identificationId).get(), sessionId);
                    operations.opsForSet().add(SubscribeStoreRedisImpl.this.whiteIndexKey(type, sessionId).get(),String.valueOf(identificationId));
                });
                return null;
            }
        });
    }

    /**
     * 新增用户至黑名单池
     * @param type            类型
     * @param identificationId 业务ID
     * @param expire          超时(秒)
     */
    @Override
    public void addBlack(Integer type, Long identificationId, int expire) {
        // The marker lives exactly expire seconds; calling again resets the TTL.
        opsForValue().set(blackKey(type, identificationId), "", expire, TimeUnit.SECONDS);
    }

    /**
     * 新增订阅消息流
     * @param type      类型
     * @param id        业务ID
     * @param serialNo  订阅消息流编号
     * @param sessionId 会话ID
     * @param expire    超时(秒)
     * @param data      延时只保存的接口返回数据
     */
    @Override
    public void addDisposable(Integer type, Long id, Integer serialNo, String sessionId, int expire, Object data, DisposableFallback disposableFallback) {
        // The stored value joins session and type with a comma, e.g. session "s1" and type 2 give
        // "s1,2". The validity flag written next outlives this entry by one day, e.g. expire 60
        // keeps the flag for 86460 seconds.
        opsForValue().set(disposableKey(id, serialNo), sessionId+","+type, expire, TimeUnit.SECONDS);
        // 延迟消息有效标志
        redisTemplateOne.opsForValue(Boolean.class).set(RedisKeys.DELAYED_MESSAGE_VALID.of(id, serialNo), true, expire + AUTO_EXPIRE_DELAY_SECONDS, TimeUnit.SECONDS);
        // 延迟消息发送至Kafka
        DelayedMessage delayedMessage = DelayedMessage.of(type, id, serialNo, sessionId, getExpireTime(expire), kafkaScope.getClientId(), data, disposableFallback);
        // Sent after both Redis writes; the message carries the absolute due time (now +
        // expire*1000 ms) and the Kafka client ID.
        kafkaProducer.send(kafkaTopic.getDelayedMessageTopic(), delayedMessage);
    }

    /**
     * 删除白名单池的用户
     * @param type            类型
     * @param identificationId 业务ID
     * @param sessionId         会话ID
     */
    @Override
    public void delWhite(Integer type, Long identificationId, String sessionId) {
        opsForSet().remove(whiteKey(type, identificationId), sessionId);
        // The index entry is removed as well, so that later session-wide deletes do not revisit
        // this business ID.
        opsForIndexSet().remove(whiteIndexKey(type, sessionId), identificationId);
    }

    /**
     * 删除用户至白名单池
     *
     * @param type          类型
     * @param identificationIds 业务ID集合
     * @param sessionId      会话ID
     */
    @Override
    public void delWhite(Integer type, final Collection<Long> identificationIds, final String sessionId) {
        redisTemplateOne.executePipelined(new SessionCallback<Object>() {
            @Nullable
            @Override
            public Object execute(@NonNull RedisOperations operations) throws DataAccessException {
                identificationIds.forEach(identificationId -> {
                    operations.opsForSet().remove(SubscribeStoreRedisImpl.this.whiteKey(type, identificationId).get(), sessionId);
                    operations.opsForSet().remove(SubscribeStoreRedisImpl.this.whiteIndexKey(type, sessionId).get(), String.valueOf(identificationId));
                });
                return null;
            }
        });
    }

    /**
     * 全量删除指定type组下的白名单
     * @param type            类型
     * @param sessionId        会话Id
     */
    @Override
    public void delWhite(Integer type, final String sessionId) {
        // The index is read before it is deleted, because its members are the only way to find the
        // forward sets that hold sessionId.
        final RedisKey whiteIndexRedisKey = whiteIndexKey(type, sessionId);
        Set<Long> identificationIds = opsForIndexSet().members(whiteIndexRedisKey);
        // The index key is deleted even when it is empty or missing.
        redisTemplateOne.delete(whiteIndexRedisKey.get());
        // A null or empty index means there are no forward sets to clean, so no pipeline is
        // opened.
        if (CollectionUtils.isEmpty(identificationIds)) {
            return;
        }
        redisTemplateOne.executePipelined(new SessionCallback<Object>() {
            @Nullable
            @Override
            public Object execute(@NonNull RedisOperations operations) throws DataAccessException {
                // Only the forward sets are touched here; the index key was already deleted above.
                identificationIds.forEach(identificationId -> operations.opsForSet().remove(SubscribeStoreRedisImpl.this.whiteKey(type, identificationId).get(), sessionId));
                return null;
            }
        });
    }

    /**
     * 删除指定sessionId的所有白名单
     * @param sessionId 会话Id
     */
    @Override
    public void delWhite(final String sessionId) {
        // 白名单索引key的sessionId后面为对象的type
        final String keyPattern = RedisKeys.SUBSCRIBE_WHITE_INDEX_PATTERN.build(sessionId);
        // count(1000) is a per-step hint for SCAN, not a limit; the cursor still walks the whole
        // keyspace in steps.
        final ScanOptions options = ScanOptions.scanOptions().match(keyPattern).count(1000).build();
        long begin = System.currentTimeMillis();
        // 使用 scan 遍历匹配的索引key
        //noinspection unchecked
        final Set<String> keys = (Set<String>) redisTemplateOne.execute((RedisCallback) connection -> {
            Set<String> result = new HashSet<>();
            // try-with-resources closes the scan cursor; keys are decoded from bytes with the
            // platform default charset.
            try (Cursor<byte[]> cursor = connection.scan(options)) {
                while (cursor.hasNext()) {
                    result.add(new String(cursor.next()));
                }
            }
            return result;
        });
        // The timing feeds only the debug log below.
        long end = System.currentTimeMillis();
        log.debug("Finished scanning in {} ms", end - begin);

        // 从索引key中解析出type
        final int typeIndex = keyPattern.length() - 1;
        // The type is read from the offset of the pattern's last character to the end of the key.
        // For example, if the pattern is a prefix P plus one final character, the key P+"12"
        // yields type 12. A non-numeric tail throws NumberFormatException.
        final List<Integer> types = Objects.requireNonNull(keys)
                .stream()
                .map(o -> Integer.valueOf(o.substring(typeIndex)))
                .collect(Collectors.toList());
        // Keys are rebuilt from the parsed types, so that indexKeys, types and the pipeline
        // replies all share one order.
        final List<String> indexKeys = types.stream().map(type -> whiteIndexKey(type, sessionId).get()).collect(Collectors.toList());

        // The first pipeline only reads every index set. Its replies are needed before any removal
        // can be queued, which is why two round trips are made.
        final List<Object> pipelinedResult = redisTemplateOne.executePipelined(new SessionCallback<Object>() {
            @Nullable
            @Override
            public Object execute(@NonNull RedisOperations operations) throws DataAccessException {
                indexKeys.forEach(indexKey -> operations.opsForSet().members(indexKey));
                return null;
            }
        });

        redisTemplateOne.executePipelined(new SessionCallback<Object>() {
            @Nullable
            @Override
            public Object execute(@NonNull RedisOperations operations) throws DataAccessException {
                int i = 0;
                for (Object identificationIds : pipelinedResult) {
                    // The reply position selects the matching type from types.
                    Integer type = types.get(i++);
                    ((Set<String>) identificationIds).forEach(identificationId -> {
                        // Index members arrive as strings here and are parsed to Long to build the
                        // forward key.
                        operations.opsForSet().remove(SubscribeStoreRedisImpl.this.whiteKey(type, Long.valueOf(identificationId)).get(), sessionId);
                    });
                }
                // 除了白名单，还需要删除索引key
                indexKeys.forEach(indexKey -> operations.opsForSet().members(indexKey));
                // All index keys are removed in one delete command inside the same pipeline, after
                // the forward-set removals.
                operations.delete(indexKeys);
                return null;
            }
        });
    }

    /**
     * 删除用户至黑名单池
     * @param type            类型
     * @param identificationId 业务ID
     */
    @Override
    public void delBlack(Integer type, Long identificationId) {
        // Ends the black entry at once instead of waiting for its TTL.
        redisTemplateOne.delete(blackKey(type, identificationId).get());
    }

    /**
     * 新增监控页面消息内容
     * @param monitorId 监控Id
     * @param serialNo  监控流编号
     * @param sessionPage 页面信息
     * @param expireMinutes 超时(分钟)
     */
    @Override
    public void addSessionPage(Long monitorId, Integer serialNo, SessionPageEntity sessionPage, int expireMinutes) {
        // The key includes the PaaS client ID, so each client keeps its own page entry; the value
        // is the entity serialized as JSON, with a TTL in minutes.
        RedisKey key = RedisKeys.MONITOR_PUSH_PAGE.of(monitorId, serialNo, paasClientId.getClientId());
        redisTemplateOne.opsForValue(String.class).set(key, JSONObject.toJSONString(sessionPage), expireMinutes, TimeUnit.MINUTES);
    }

    /**
     * 获取页面信息
     * @param monitorId 监控Id
     * @param serialNo  监控流编号
     * @return 页面信息
     */
    @Override
    public SessionPageEntity getSessionPage(Long monitorId, Integer serialNo){
        // Same key shape as addSessionPage, through getSessionPageKey and getRedisKey.
        RedisKey key = getSessionPageKey(monitorId, serialNo);
        String result = redisTemplateOne.opsForValue(String.class).get(key);
        // A missing or expired entry yields null rather than an empty entity.
        if(result == null){
            return null;
        }
        return JSONObject.parseObject(result, SessionPageEntity.class);
    }

    private RedisKey getSessionPageKey(Long identificationId, Integer serialNo) {
        return getRedisKey(identificationId, serialNo);
    }

    /**
     * monitorId is passed in as identificationId; the key layout matches addSessionPage.
     */
    private RedisKey getRedisKey(Long identificationId, Integer serialNo) {
        return RedisKeys.MONITOR_PUSH_PAGE.of(identificationId, serialNo, paasClientId.getClientId());
    }

    /**
     * 一次性订阅删除
     * @param identificationId 业务ID
     * @param serialNo         订阅消息流编号
     */
    @Override
    public void delDisposable(Long identificationId, Integer serialNo) {
        // The one-off value goes first; the validity flag is handled next.
        redisTemplateOne.delete(disposableKey(identificationId, serialNo).get());
        RedisKey key = RedisKeys.DELAYED_MESSAGE_VALID.of(identificationId, serialNo);
        // getExpire gives the remaining seconds; Redis reports -2 for a missing key and -1 for a
        // key without TTL, and both fail the test below.
        Long expire = redisTemplateOne.getExpire(key.get(), TimeUnit.SECONDS);
        // Rewriting with the remaining TTL keeps the flag's original expiry, e.g. 500 seconds left
        // gives false for 500 seconds. A missing flag is not recreated.
        if (null != expire && expire > 0) {
            // 仍有效的延迟消息，有效时间不变，修改为已无效
            redisTemplateOne.opsForValue(Boolean.class).set(key, false, expire, TimeUnit.SECONDS);
        }
    }

    /**
     * All collaborators are supplied through the constructor.
     */
    public SubscribeStoreRedisImpl(RedisTemplateOne redisTemplateOne, KafkaProducer kafkaProducer, KafkaTopic kafkaTopic, KafkaScope kafkaScope, PaasClientId paasClientId) {
        this.redisTemplateOne = redisTemplateOne;
        this.kafkaProducer = kafkaProducer;
        this.kafkaTopic = kafkaTopic;
        this.kafkaScope = kafkaScope;
        this.paasClientId = paasClientId;
    }


}
