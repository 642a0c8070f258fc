package com.ur.injection;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An AOP-Alliance interceptor that handles the invocations it chooses and hands the others on to the next interceptor.
 */
public abstract class ChainingInterceptor
      implements MethodInterceptor
{
   /**
    * May be null; the invocation then proceeds.
    */
   private final MethodInterceptor next;

   protected ChainingInterceptor(MethodInterceptor next)
   {
      this.next = next;
   }

   @Override
   public Object invoke(MethodInvocation invocation)
         throws Throwable
   {
      if (shouldProcess(invocation)) return process(invocation);
      if (next == null) return invocation.proceed();
      return next.invoke(invocation);
   }

   protected abstract boolean shouldProcess(MethodInvocation invocation);

   protected abstract Object process(MethodInvocation invocation)
         throws Throwable;

   /**
    * @return the classes on the current call stack, innermost first.
    */
   protected static Class[] getClassContext()
   {
      return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
            .walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass).toArray(Class[]::new));
   }
}
