/*
 * Tests IgnoreCallInterceptor, built with Ignored and a next interceptor that records calls.
 * Tagged calls, and every call nested inside them, are expected never to reach next. A method
 * tagged with NonUIThreadOnly is skipped only off the Swing event thread; on that thread its call
 * passes on to next. model() binds the interceptor to every method through a Guice module, so the
 * Model it returns is intercepted.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.matcher.Matchers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.Test;

public class IgnoreCallInterceptorTest
{
   @Retention(RetentionPolicy.RUNTIME)
   public @interface Ignored
   {
      boolean NonUIThreadOnly() default false;
   }

   public static class Model
   {
      @Ignored
      public void tagged()
      {
         // The nested call is dispatched on the intercepted instance, so it meets the interceptor
         // too and must not reach next.
         untagged();
      }

      @Ignored(NonUIThreadOnly = true)
      public void backgroundOnly()
      {
      }

      public void untagged()
      {
      }
   }

   /**
    * The next interceptor in the chain, recording the calls that reach it.
    */
   private final List<String> reached = new ArrayList<>();

   private Model model()
   {
      // Only calls that get past IgnoreCallInterceptor are recorded. JUnit makes a new test
      // instance per method, so reached starts empty in each test.
      MethodInterceptor next = invocation -> {
         reached.add(invocation.getMethod().getName());
         return invocation.proceed();
      };
      ServicesBinder services = binder -> {
         binder.install(new AbstractModule()
         {
            @Override
            protected void configure()
            {
               bindInterceptor(Matchers.any(), Matchers.any(), new IgnoreCallInterceptor(Ignored.class, next));
            }
         });
      };
      return Guice.createInjector(new GuiceBinder(List.of(services))).getInstance(Model.class);
   }

   @Test
   public void taggedCallsAndTheirNestedCallsSkipTheNextInterceptor() throws Exception
   {
      Model model = model();
      model.tagged();
      model.backgroundOnly();
      assertEquals(List.of(), reached);

      model.untagged();
      // invokeAndWait runs the call on the Swing event thread and waits for it, so reached can be
      // read right after.
      SwingUtilities.invokeAndWait(model::backgroundOnly);
      assertEquals(List.of("untagged", "backgroundOnly"), reached);
   }
}
