/*
 * Tests ThrowIfNonCompoundChangeInterceptor on a Model whose change method is tagged. With no
 * sequence started, the call throws IllegalStateException before the body runs, and the bound
 * handler receives the classes on the stack. Once the consumer reports a started sequence, the
 * change runs. With throwing turned off globally, the change runs and the handler gets nothing.
 * The consumer reads the sequenceStarted field, so a test switches behaviour just by setting it.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.matcher.Matchers;
import com.ur.exception.CustomUncaughtExceptionHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ThrowIfNonCompoundChangeInterceptorTest
{
   @Retention(RetentionPolicy.RUNTIME)
   public @interface Change
   {
   }

   public static class Model
   {
      int changes;

      @Change
      public void change()
      {
         changes++;
      }
   }

   private boolean sequenceStarted;
   private final List<Class> stackClasses = new ArrayList<>();

   private Model model()
   {
      // With a null next, per ChainingInterceptor, calls the interceptor does not handle proceed
      // straight to the method.
      ThrowIfNonCompoundChangeInterceptor<String> interceptor = new ThrowIfNonCompoundChangeInterceptor<>(Change.class, null);
      // The lambda implements isSequenceStarted, the consumer's only method.
      interceptor.setConsumer(() -> sequenceStarted);
      CustomUncaughtExceptionHandler handler = classes -> stackClasses.addAll(Arrays.asList(classes));
      ServicesBinder services = binder -> {
         binder.bindInstance(CustomUncaughtExceptionHandler.class, handler);
         // The interceptor is created outside the injector, so its members are injected here, once
         // the injector is built.
         binder.injectWhenReady(interceptor);
         binder.install(new AbstractModule()
         {
            @Override
            protected void configure()
            {
               bindInterceptor(Matchers.any(), Matchers.any(), interceptor);
            }
         });
      };
      return Guice.createInjector(new GuiceBinder(List.of(services))).getInstance(Model.class);
   }

   /**
    * The throwing switch is static and shared by every test, so it is set back here. Otherwise a
    * test that turns it off would change the next one.
    */
   @After
   public void throwAgain()
   {
      ThrowIfNonCompoundChangeInterceptor.setIsThrowing(true);
   }

   @Test
   public void changeOutsideASequenceThrows()
   {
      Model model = model();
      assertThrows(IllegalStateException.class, model::change);
      assertEquals(0, model.changes);
      // The test method is on the stack during the call, so the test class is among the classes
      // the handler receives.
      assertTrue(stackClasses.contains(ThrowIfNonCompoundChangeInterceptorTest.class));

      sequenceStarted = true;
      model.change();
      assertEquals(1, model.changes);
   }

   @Test
   public void changeOutsideASequenceRunsWhenNotThrowing()
   {
      Model model = model();
      ThrowIfNonCompoundChangeInterceptor.setIsThrowing(false);
      model.change();
      assertEquals(1, model.changes);
      // With throwing off, the handler is not called at all.
      assertTrue(stackClasses.isEmpty());
   }
}
