package com.ur.injection;

import com.google.inject.Module;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

/**
 * The binding calls a {@link ServicesBinder} makes to register its services and extensions.
 */
public interface Binder
{
   /**
    * Binds the interface to the instance, named by the instance class's {@link HasKey} if it has one.
    */
   <T> void bindInstance(Class<T> serviceInterface, T serviceImplementation);

   /**
    * Binds the interface to the class, named by the class's {@link HasKey} if it has one.
    */
   <T> void bindClass(Class<T> serviceInterface, Class<? extends T> serviceImplementation);

   <T> void bindInstanceWithQualifier(Class<T> serviceInterface, T serviceImplementation, Class<? extends Annotation> qualifier);

   <T> void bindClassWithQualifier(Class<T> serviceInterface, Class<? extends T> serviceImplementation, Class<? extends Annotation> qualifier);

   /**
    * Binds the interface to the class only if no other binding of the interface is made.
    */
   <T> void bindClassIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation);

   /**
    * Adds the class to the set of extensions of the interface.
    */
   <T> void bindToExtensionPoint(Class<T> extensionInterface, Class<? extends T> extensionImplementation);

   <T> void bindToExtensionPoint(Class<T> extensionInterface, T extensionImplementation);

   /**
    * Adds the class under the key to the map of extensions of the interface.
    */
   <T> void bindKeyToExtensionPoint(Object key, Class<T> extensionInterface, Class<? extends T> extensionImplementation);

   <T> void bindKeyToExtensionPoint(Enum<?> key, Class<T> extensionInterface, Class<? extends T> extensionImplementation);

   /**
    * Binds the interface to the provider, qualified by the provider class's qualifier if it has one.
    */
   <T> void bindProvider(Class<T> serviceInterface, Provider<T> provider);

   <T> void bindProvider(Class<T> serviceInterface, Class<? extends Provider<T>> provider);

   <T> void bindProvider(TypeLiteral<T> serviceInterface, Class<? extends Provider<? extends T>> provider);

   <T> void bindProviderWithQualifier(Class<T> serviceInterface, Class<? extends Provider<T>> provider, Class<? extends Annotation> qualifier);

   /**
    * Injects the static members of the class.
    */
   <T> void requestStaticBinding(Class<T> staticClass);

   /**
    * Injects the members of the target once the injector is built.
    *
    * @return the target.
    */
   <T> T injectWhenReady(T target);

   /**
    * Installs a Guice module beside the services.
    */
   void install(Module binder);
}
