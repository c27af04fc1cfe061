package compat;

import java.lang.reflect.Method;

/** The cached reflective methods TaskRunner kind 3 invokes. */
public final class ReflectionCache {
    /**
     * Both stay null until something assigns them.
     */
    public static Method threeArgMethod;
    public static Method twoArgMethod;
}
