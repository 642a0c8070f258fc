package com.ur.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Returns the annotation of the given type on the method, or null when the method has none.
     */
    public static <A extends Annotation> A getAnnotation(Method method, Class<A> annotationClass) {
        return method.getAnnotation(annotationClass);
    }

    public static boolean hasAnnotation(Method method, Class<? extends Annotation> annotationClass) {
        return getAnnotation(method, annotationClass) != null;
    }
}
