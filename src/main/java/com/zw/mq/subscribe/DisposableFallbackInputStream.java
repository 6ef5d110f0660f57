/*
 * Checks each class that the stream resolves and rejects it with InvalidClassException unless one
 * of these holds: the class is primitive, is SerializedLambda, lies under com.zw., or sits
 * directly in one of four JDK packages. The class is loaded by the parent first and then checked
 * before it is returned.
 */
package com.zw.mq.subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.invoke.SerializedLambda;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 读回序列化的一次性订阅回调：只接受lambda、平台自身(com.zw)及JDK基础包中的类，其余类拒绝读取
 */
public class DisposableFallbackInputStream extends ObjectInputStream {

    /**
     * Matched against the exact package name, so subpackages such as java.util.concurrent are not
     * allowed by these entries.
     */
    private static final Set<String> ALLOWED_PACKAGES = new HashSet<>(
            Arrays.asList("java.lang", "java.util", "java.time", "java.math"));

    public DisposableFallbackInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Class<?> type = super.resolveClass(desc);
        Class<?> element = type;
        // Arrays are judged by their element type, so String[][] is checked as java.lang.String.
        while (element.isArray()) {
            element = element.getComponentType();
        }
        String name = element.getName();
        // The package is taken as the name up to its last dot, so a nested class such as
        // java.util.HashMap$Node counts as java.util. A class with no package gives an empty
        // string and is rejected.
        if (!element.isPrimitive() && element != SerializedLambda.class && !name.startsWith("com.zw.")
                && !ALLOWED_PACKAGES.contains(name.substring(0, Math.max(name.lastIndexOf('.'), 0)))) {
            throw new InvalidClassException(name, "不允许反序列化的类");
        }
        return type;
    }
}
