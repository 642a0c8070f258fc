/*
 * Tests GuiceBinder through a real Guice injector: each test hands ServicesBinder lambdas to
 * inject and then asks the injector for keys. The main test spreads its bindings over two binders.
 * It covers plain, HasKey-named and qualified bindings, set and map extension points, a provider,
 * member injection and an installed module. The other tests check that bindClassIfAbsent applies
 * only when nothing else binds the interface, and that an interface of the same name from another
 * class loader is refused.
 */
package com.ur.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Qualifier;

import org.junit.Test;

public class GuiceBinderTest
{
   public interface Service
   {
      String name();
   }

   public static class Plain implements Service
   {
      public String name()
      {
         return "plain";
      }
   }

   /**
    * With HasKey, bindClass binds Keyed under Names.named("keyed"), which the named lookup reads
    * back.
    */
   @HasKey("keyed")
   public static class Keyed implements Service
   {
      public String name()
      {
         return "keyed";
      }
   }

   public static class Fallback implements Service
   {
      public String name()
      {
         return "fallback";
      }
   }

   /**
    * A javax.inject Qualifier, so bindInstanceWithQualifier can key a binding by Special.
    */
   @Qualifier
   @Retention(RetentionPolicy.RUNTIME)
   public @interface Special
   {
   }

   public enum Kind
   {
      FIRST
   }

   public interface Extension
   {
   }

   public static class OneExtension implements Extension
   {
   }

   public static class OtherExtension implements Extension
   {
   }

   public interface Counter
   {
   }

   /**
    * The injector never creates a Client; injectWhenReady fills its field instead.
    */
   public static class Client
   {
      @Inject
      Service service;
   }

   /**
    * Each call builds a fresh injector, so tests share no bindings.
    */
   private static Injector inject(ServicesBinder... binders)
   {
      return Guice.createInjector(new GuiceBinder(List.of(binders)));
   }

   @Test
   public void servicesBindersBindTheirServices()
   {
      Service special = () -> "special";
      Counter counted = new Counter() {};
      Client client = new Client();
      Injector injector = inject(binder -> {
         binder.bindClass(Service.class, Plain.class);
         // The unqualified Service still resolves to Plain, and Keyed is reached only by its name,
         // so the two class bindings do not clash.
         binder.bindClass(Service.class, Keyed.class);
         binder.bindInstanceWithQualifier(Service.class, special, Special.class);
         binder.bindToExtensionPoint(Extension.class, OneExtension.class);
         binder.bindKeyToExtensionPoint(Kind.FIRST, Extension.class, OtherExtension.class);
         binder.bindProvider(Counter.class, () -> counted);
         binder.injectWhenReady(client);
      }, binder -> {
         // The first binder already binds Service, so this default must not apply even from
         // another binder; the plain lookup returning "plain" checks that.
         binder.bindClassIfAbsent(Service.class, Fallback.class);
         // The test expects the set to hold exactly this instance and OneExtension, so the keyed
         // OtherExtension lands only in the map.
         binder.bindToExtensionPoint(Extension.class, new OtherExtension());
         binder.install(new AbstractModule()
         {
            @Override
            protected void configure()
            {
               bind(String.class).toInstance("installed");
            }
         });
      });

      assertEquals("plain", injector.getInstance(Service.class).name());
      assertEquals("keyed", injector.getInstance(Key.get(Service.class, Names.named("keyed"))).name());
      assertSame(special, injector.getInstance(Key.get(Service.class, Special.class)));
      // The field was filled while the injector was built, which shows injectWhenReady ran.
      assertEquals("plain", client.service.name());
      assertSame(counted, injector.getInstance(Counter.class));
      assertEquals("installed", injector.getInstance(String.class));

      Set<Extension> extensions = injector.getInstance(Key.get(new TypeLiteral<Set<Extension>>() {}));
      assertEquals(2, extensions.size());
      Map<Kind, Extension> byKind = injector.getInstance(Key.get(new TypeLiteral<Map<Kind, Extension>>() {}));
      assertTrue(byKind.get(Kind.FIRST) instanceof OtherExtension);
   }

   @Test
   public void defaultIsBoundWhenNothingElseIs()
   {
      Injector injector = inject(binder -> binder.bindClassIfAbsent(Service.class, Fallback.class));
      assertEquals("fallback", injector.getInstance(Service.class).name());
   }

   public static class FallbackProvider implements javax.inject.Provider<Service>
   {
      public Service get()
      {
         return () -> "provided";
      }
   }

   @Test
   public void providerClassBindingKeepsTheDefaultOut()
   {
      Injector injector = inject(binder -> {
         // The provider-class binding counts as a binding of Service, so Fallback is kept out.
         binder.bindProvider(Service.class, FallbackProvider.class);
         binder.bindClassIfAbsent(Service.class, Fallback.class);
      });
      assertEquals("provided", injector.getInstance(Service.class).name());
   }

   @Test
   @SuppressWarnings("unchecked")
   public void anotherInterfaceUnderTheSameNameIsRefused() throws Exception
   {
      // The loader has a null parent and reads the same class files, so it defines a second class
      // that has Service's name but is not equal to it.
      URL classes = Service.class.getProtectionDomain().getCodeSource().getLocation();
      try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null))
      {
         Class foreign = loader.loadClass(Service.class.getName());
         CreationException refused = assertThrows(CreationException.class, () -> inject(binder -> {
            binder.bindClass(Service.class, Plain.class);
            // The raw type lets the foreign class and a null through the generics. Binding it
            // under Service's name makes Guice fail with a CreationException caused by
            // GuiceBindException.
            binder.bindInstance(foreign, null);
         }));
         assertTrue(refused.getCause() instanceof GuiceBindException);
      }
   }
}
