package com.ur.exception;

/**
 * An interface to be implemented to handle and possibly stack filter arbitrary exceptions (like those thrown by {@link com.ur.injection.ThrowIfNonCompoundChangeInterceptor}).
 */
public interface CustomUncaughtExceptionHandler
{
   /**
    * Called with the classes on the current call stack just before such an exception is thrown.
    */
   public void setStackTraceClasses(Class[] classes);
}
