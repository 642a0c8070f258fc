/*
 * Guards tagged methods so they run normally only while the consumer reports a started sequence.
 * shouldProcess returns false for untagged calls and for tagged calls inside a started sequence. A
 * tagged call outside a sequence throws IllegalStateException, or, when throwing is switched off,
 * is sent to process. process runs the call with a per-thread flag set, and while the flag is set
 * every call on that thread is sent to process without the tag or sequence check.
 */
package com.ur.injection;

import com.google.inject.Inject;
import com.ur.exception.CustomUncaughtExceptionHandler;
import com.ur.lang.ClassUtils;
import com.ur.reversible.ReversibleConsumer;

import java.lang.annotation.Annotation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An AOP-Alliance interceptor that throws an IllegalStateException if a method annotated with the tag is called outside of a compound undoable change.
 *
 * @param <T> The type of the undoable change being protected.
 */
public class ThrowIfNonCompoundChangeInterceptor<T>
      extends ChainingInterceptor
{
   private final Class<? extends Annotation> tag;
   private final ThreadLocal<Boolean> ignoring;
   /**
    * Must be set before a tagged call is checked outside process, since
    * isInsideACompoundProgramChange dereferences it.
    */
   private ReversibleConsumer<T> consumer;
   /**
    * Static, so setIsThrowing changes the behaviour of every instance on every thread.
    */
   private static boolean isThrowing = true;
   private CustomUncaughtExceptionHandler exceptionHandler = new NullUncaughtExceptionHandler();

   public ThrowIfNonCompoundChangeInterceptor(Class<? extends Annotation> tag, MethodInterceptor next)
   {
      super(next);
      this.tag = tag;
      this.ignoring = ThreadLocal.withInitial(() -> false);
   }

   /**
    * Optional injection: with no binding for the handler, the no-op default stays in place.
    */
   @Inject(optional = true)
   public void setCustomExceptionHandler(CustomUncaughtExceptionHandler exceptionHandler)
   {
      this.exceptionHandler = exceptionHandler;
   }

   public void setConsumer(ReversibleConsumer<T> consumer)
   {
      this.consumer = consumer;
   }

   ReversibleConsumer getConsumer()
   {
      return this.consumer;
   }

   @Override
   protected boolean shouldProcess(MethodInvocation invocation)
   {
      if (ignoring.get()) return true;

      boolean isMethodAnnotatedWithTag = isMethodAnnotatedWithTag(invocation);
      if (!isMethodAnnotatedWithTag) return false;

      boolean compound = isInsideACompoundProgramChange(consumer);
      if (!compound)
      {
         if (isThrowing)
         {
            // The handler receives the current class context before the exception is created; the
            // default handler discards it.
            exceptionHandler.setStackTraceClasses(getClassContext());
            throw new IllegalStateException("Modifications to program tree and/or data model must be inside a 'UndoableChange' scope. Use 'UndoRedoManager' to group undoable changes.");
         }
         else return true;
      }

      return false;
   }

   private boolean isMethodAnnotatedWithTag(MethodInvocation invocation)
   {
      return ClassUtils.hasAnnotation(invocation.getMethod(), tag);
   }

   boolean isInsideACompoundProgramChange(ReversibleConsumer<T> consumer)
   {
      return consumer.isSequenceStarted();
   }

   @Override
   protected Object process(MethodInvocation invocation)
         throws Throwable
   {
      // Only the outermost processed call clears the flag, because nested calls return here
      // without touching it.
      if (ignoring.get()) return executeProceed(invocation);
      try
      {
         ignoring.set(true);
         return executeProceed(invocation);
      }
      finally
      {
         ignoring.set(false);
      }
   }

   public static void setIsThrowing(boolean isThrowing)
   {
      ThrowIfNonCompoundChangeInterceptor.isThrowing = isThrowing;
   }

   private static Object executeProceed(MethodInvocation invocation)
         throws Throwable
   {
      return invocation.proceed();
   }

   private static class NullUncaughtExceptionHandler
         implements CustomUncaughtExceptionHandler
   {
      @Override
      public void setStackTraceClasses(Class[] classes)
      {
      }
   }

}
