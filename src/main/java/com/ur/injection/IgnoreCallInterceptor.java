/*
 * Selects calls for processing when their method carries the ignore tag or when they run on a
 * thread already inside a processed call. process runs the call with a per-thread flag set, which
 * is what makes nested calls on that thread qualify too. A tag whose NonUIThreadOnly element is
 * true excludes calls on the Swing event thread or on listed thread names, even while the flag is
 * set.
 */
package com.ur.injection;

import com.ur.lang.ClassUtils;
import com.ur.lang.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An AOP-Alliance interceptor to enable the ignoring of an action.
 */
public class IgnoreCallInterceptor
      extends ChainingInterceptor
{
   private final Class<? extends Annotation> ignoreTag;
   /**
    * Set on the calling thread while a tagged call runs; nested calls on that thread then take the
    * process path as well.
    */
   private final ThreadLocal<Boolean> ignoring;

   public IgnoreCallInterceptor(Class<? extends Annotation> ignoreTag, MethodInterceptor next)
   {
      super(next);
      this.ignoreTag = ignoreTag;
      this.ignoring = ThreadLocal.withInitial(() -> false);
   }

   @Override
   protected boolean shouldProcess(MethodInvocation invocation)
   {
      boolean nonUiThreadOnly = isNonUIThreadOnly(invocation);
      if (nonUiThreadOnly && isUiOrEventThread()) return false;

      return ignoring.get() || ClassUtils.hasAnnotation(invocation.getMethod(), ignoreTag);
   }

   @Override
   protected Object process(MethodInvocation invocation)
         throws Throwable
   {
      // Nested calls leave the flag alone, so only the outermost call clears it; otherwise the
      // first nested return would reset it while the outer call still runs.
      if (ignoring.get()) return invocation.proceed();
      try
      {
         ignoring.set(true);
         return invocation.proceed();
      }
      finally
      {
         ignoring.set(false);
      }
   }

   private static boolean isUiOrEventThread()
   {
      return SwingUtilities.isEventDispatchThread() || StringUtils.equalsAny(Thread.currentThread().getName(), "AWT-EventQueue-0", "AWT-EventQueue-1", "AWT-EventQueue-2", "Thread-0");
   }


   private boolean isNonUIThreadOnly(MethodInvocation invocation)
   {
      Annotation an = ClassUtils.getAnnotation(invocation.getMethod(), ignoreTag);
      if (an != null)
      {
         try
         {
            // A tag type without this element makes getDeclaredMethod throw, and a non-boolean
            // result fails the cast; both land in the catch and count as false.
            Method nonUiThreadOnly = an.annotationType().getDeclaredMethod("NonUIThreadOnly");
            if (nonUiThreadOnly == null) return false;
            return (Boolean) nonUiThreadOnly.invoke(an);
         }
         catch (Exception e)
         {
            return false;
         }
      }
      return false;
   }
}
