/*
 * Immutable two-value tuple created with Pair.of; both fields are final, so Lombok generates only
 * getters.
 */
package com.zw.mq.util;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 二元组
 */
@Data
@AllArgsConstructor(staticName = "of")
public class Pair<A, B> {

    private final A first;

    private final B second;
}
