/*
 * Collects service, extension-point and provider bindings from a set of ServicesBinder objects and
 * turns them into Guice bindings when Guice calls configure. Each ServicesBinder receives this
 * object and calls its bind methods. Most of those methods first pass the interface through
 * validateInterface, which records it by name in boundClass. Requests that must wait until every
 * ServicesBinder has run (bindClassIfAbsent, injectWhenReady, install) are queued in lists and
 * replayed by configure in a fixed order. Implementations carrying HasKey, and providers carrying
 * a Qualifier-annotated annotation, get annotated bindings; all others are bound unqualified.
 */
package com.ur.injection;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;
import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Qualifier;

/**
 * A {@link Module} implementation for the GUICE dependency injection framework.
 * This {@link Module} is capable to bind a list of services ( {@link ServicesBinder} ) these services
 * registers themselves as services as well as extension points.
 */
public class GuiceBinder
      extends AbstractModule
      implements Binder
{
   /**
    * Read only by configure, which calls each entry's bind method in the collection's iteration
    * order.
    */
   Collection<ServicesBinder> binders;
   /**
    * Maps an interface name to the Class object first validated under that name; filled by
    * validateInterface and read by configure to decide whether a queued if-absent binding is
    * skipped.
    */
   Map<String, Class<?>> boundClass = new HashMap<String, Class<?>>();

   public GuiceBinder(Collection<ServicesBinder> binders)
   {
      this.binders = binders;
   }

   public <T> void bindInstance(Class<T> serviceInterface,
                                final T serviceImplementation)
   {
      validateInterface(serviceInterface);

      try
      {
         // With no HasKey on the instance's runtime class, annotation is null, and the exception
         // thrown on the next line sends control to the unqualified binding in the catch; with
         // HasKey("x") the binding is keyed by Names.named("x").
         HasKey annotation = serviceImplementation.getClass().getAnnotation(HasKey.class);
         String value = annotation.value();
         bind(serviceInterface).annotatedWith(Names.named(value)).toInstance(serviceImplementation);
      }
      catch (Exception e)
      {
         bind(serviceInterface).toInstance(serviceImplementation);
      }
   }

   public <T> void bindClass(Class<T> serviceInterface,
                             Class<? extends T> serviceImplementation)
   {
      validateInterface(serviceInterface);

      try
      {
         // Same HasKey rule as bindInstance, but read from the implementation class itself rather
         // than from an instance's runtime class.
         HasKey annotation = serviceImplementation.getAnnotation(HasKey.class);
         String value = annotation.value();
         bind(serviceInterface).annotatedWith(Names.named(value)).to(serviceImplementation);
      }
      catch (Exception e)
      {
         bind(serviceInterface).to(serviceImplementation);
      }

   }

   public <T> void bindInstanceWithQualifier(Class<T> serviceInterface,
                                             final T serviceImplementation,
                                             Class<? extends Annotation> qualifier)
   {
      validateInterface(serviceInterface);
      try
      {
         bind(serviceInterface).annotatedWith(qualifier).toInstance(serviceImplementation);
      }
      catch (Exception e)
      {
         // If the qualified binding throws, the failure is logged and the service is bound without
         // a qualifier instead.
         Log.error("Failed to bind with qualifier", e);
         bind(serviceInterface).toInstance(serviceImplementation);
      }
   }

   public <T> void bindClassWithQualifier(Class<T> serviceInterface,
                                          Class<? extends T> serviceImplementation,
                                          Class<? extends Annotation> qualifier)
   {
      validateInterface(serviceInterface);
      try
      {
         bind(serviceInterface).annotatedWith(qualifier).to(serviceImplementation);
      }
      catch (Exception e)
      {
         // As in bindInstanceWithQualifier, but the failure is not logged before the unqualified
         // binding is made.
         bind(serviceInterface).to(serviceImplementation);
      }
   }

   /**
    * Deferred bindings replayed by configure after every ServicesBinder has run, so each takes
    * effect only for an interface name not yet recorded in boundClass.
    */
   private final List<BindIfAbsent> bindIfAbsent = new ArrayList<BindIfAbsent>();

   public <T> void bindClassIfAbsent(Class<T> serviceInterface,
                                     Class<? extends T> serviceImplementation)
   {
      // BindIfAbsent is created raw, which lets the interface and implementation types differ
      // despite its single type parameter; validation happens later in bindClass when configure
      // replays the entry.
      bindIfAbsent.add(new BindIfAbsent(serviceInterface, serviceImplementation));
   }

   public <T> void bindToExtensionPoint(Class<T> extensionInterface,
                                        Class<? extends T> extensionImplementation)
   {
      validateInterface(extensionInterface);
      // Repeated calls for the same interface add to one Guice set, so several implementations can
      // contribute; validateInterface accepts the repeat because the Class object is the same.
      Multibinder<T> setBinder = Multibinder.newSetBinder(binder(), extensionInterface);
      setBinder.addBinding().to(extensionImplementation);
   }

   public <T> void bindKeyToExtensionPoint(Object key,
                                           Class<T> extensionInterface,
                                           Class<? extends T> extensionImplementation)
   {
      validateInterface(extensionInterface);

      // The map's key type is the runtime class of key, so keys of different runtime classes go to
      // different MapBinders.
      MapBinder mapBinder = MapBinder.newMapBinder(binder(), key.getClass(), extensionInterface);
      mapBinder.addBinding(key).to(extensionImplementation);

   }

   public <T> void bindKeyToExtensionPoint(Enum<?> key,
                                           Class<T> extensionInterface,
                                           Class<? extends T> extensionImplementation)
   {
      // The cast selects the Object overload; without it this call would resolve to itself.
      bindKeyToExtensionPoint((Object) key, extensionInterface, extensionImplementation);
   }

   public <T> void bindToExtensionPoint(Class<T> extensionInterface,
                                        T extensionImplementation)
   {
      validateInterface(extensionInterface);

      Multibinder<T> setBinder = Multibinder.newSetBinder(binder(), extensionInterface);
      setBinder.addBinding().toInstance(extensionImplementation);
   }

   public <T> void bindProvider(Class<T> serviceInterface, Provider<T> provider)
   {
      validateInterface(serviceInterface);

      // Only annotations declared directly on the provider's class are examined. The first whose
      // type is meta-annotated with Qualifier becomes the binding annotation, and the return skips
      // the unqualified binding below.
      for (Annotation each : provider.getClass().getDeclaredAnnotations())
      {
         if (each.annotationType().isAnnotationPresent(Qualifier.class))
         {
            // The javax Provider is wrapped in a Guice Provider whose get delegates to it on every
            // request.
            bind(serviceInterface).annotatedWith(each).toProvider(new com.google.inject.Provider<T>()
            {
               public T get()
               {
                  return provider.get();
               }
            });
            return;
         }
      }
      bind(serviceInterface).toProvider(new com.google.inject.Provider<T>()
      {
         public T get()
         {
            return provider.get();
         }
      });
   }

   // An interface name may only ever be bound to the very same interface class.
   private <T> void validateInterface(Class<T> serviceInterface)
   {
      // Two different Class objects can share a name only when loaded by different class loaders;
      // that case throws, while repeating the same Class is allowed.
      if (boundClass.containsKey(serviceInterface.getName()) && boundClass.get(serviceInterface.getName()) != serviceInterface)
         throw new GuiceBindException(serviceInterface);

      // Recorded on the first binding as well, so later bindClassIfAbsent entries for this name
      // are skipped.
      boundClass.put(serviceInterface.getName(), serviceInterface);
   }

   public <T> void bindProvider(Class<T> serviceInterface, Class<? extends Provider<T>> provider)
   {
      validateInterface(serviceInterface);

      // Same qualifier lookup as the instance overload, but Guice creates the provider from its
      // class.
      for (Annotation each : provider.getDeclaredAnnotations())
      {
         if (each.annotationType().isAnnotationPresent(Qualifier.class))
         {
            bind(serviceInterface).annotatedWith(each).toProvider(provider);
            return;
         }
      }

      bind(serviceInterface).toProvider(provider);
   }

   public <T> void bindProvider(TypeLiteral<T> serviceInterface,
                                Class<? extends Provider<? extends T>> provider)
   {
      // This overload and bindProviderWithQualifier do not call validateInterface, so their
      // interfaces are not recorded in boundClass and do not block an if-absent binding.
      for (Annotation each : provider.getDeclaredAnnotations())
      {
         if (each.annotationType().isAnnotationPresent(Qualifier.class))
         {
            bind(serviceInterface).annotatedWith(each).toProvider(provider);
            return;
         }
      }
      bind(serviceInterface).toProvider(provider);
   }

   public <T> void bindProviderWithQualifier(Class<T> serviceInterface,
                                             Class<? extends Provider<T>> provider,
                                             Class<? extends Annotation> qualifier)
   {
      bind(serviceInterface).annotatedWith(qualifier).toProvider(provider);
   }

   public <T> void requestStaticBinding(Class<T> staticClass)
   {
      // Guice injects the class's static members when the injector is created.
      requestStaticInjection(staticClass);
   }

   private final List<Object> objectsToBeInjected = new ArrayList<Object>();

   public <T> T injectWhenReady(T target)
   {
      // Returned unchanged at once; its members are injected only after configure has requested it
      // and the injector is built.
      objectsToBeInjected.add(target);
      return target;
   }

   private final List<Module> toInstall = new ArrayList<Module>();

   /**
    * Having the same signature as AbstractModule's protected install, this public method overrides
    * it, so modules are queued rather than installed right away.
    */
   public void install(Module binder)
   {
      toInstall.add(binder);
   }

   @Override
   protected void configure()
   {
      // ServicesBinders run first so that boundClass holds all their interfaces before the
      // if-absent entries are checked.
      for (ServicesBinder each : binders)
         each.bind(this);

      for (BindIfAbsent each : bindIfAbsent)
      {
         // For example, with two queued entries for one interface, the first calls bindClass,
         // which records the name, so the second is skipped.
         if (boundClass.containsKey(each.serviceInterface.getName()))
            continue;
         bindClass(each.serviceInterface, each.serviceImplementation);
      }

      for (Object each : objectsToBeInjected)
         requestInjection(each);

      // super.install is required here; a plain install call would reach the queuing override
      // above instead of installing the module.
      for (Module each : toInstall)
         super.install(each);
   }

   /**
    * Holds one bindClassIfAbsent request until configure replays it; configure reads the fields
    * directly.
    */
   private class BindIfAbsent<T>
   {
      private final Class<T> serviceInterface;
      private final Class<T> serviceImplementation;

      public BindIfAbsent(Class<T> serviceInterface, Class<T> serviceImplementation)
      {
         this.serviceInterface = serviceInterface;
         this.serviceImplementation = serviceImplementation;
      }

      public Class<T> getInterface()
      {
         return serviceInterface;
      }

      public Class<T> getImplementation()
      {
         return serviceImplementation;
      }
   }
}
