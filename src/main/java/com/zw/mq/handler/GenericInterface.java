/*
 * Reads by reflection a type argument that the implementing class gives one of its directly
 * implemented interfaces. For class A implements H<Foo>, resolveGenericType() returns Foo. The
 * indexes follow the order of getGenericInterfaces().
 */
package com.zw.mq.handler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析实现类所实现接口的泛型参数
 */
public interface GenericInterface {

    default Type resolveGenericType() {
        return resolveGenericType(0, 0);
    }

    default Type resolveGenericType(int interfaceIndex) {
        return resolveGenericType(interfaceIndex, 0);
    }

    default Type resolveGenericType(int interfaceIndex, int argumentIndex) {
        return ((ParameterizedType) this.getClass().getGenericInterfaces()[interfaceIndex])
                .getActualTypeArguments()[argumentIndex];
    }
}
