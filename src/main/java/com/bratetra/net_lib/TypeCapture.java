/*
 * Reads the type argument of an anonymous subclass, such as new TypeCapture<User>(){}, which gives
 * User. extractResult uses that type to convert the result and hands it to onResult.
 */
package com.bratetra.net_lib;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 1.默认返回Object类型,直接向上转型
 * 2.String类型则为json string
 */
public abstract class TypeCapture<T> {
    protected Type type;

    public TypeCapture() {
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            this.type = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            // A subclass that gives no type argument falls back to Object.
            this.type = Object.class;
        }
    }

    public void onResult(T result) {
    }

    public final Type getType() {
        return type;
    }
}
