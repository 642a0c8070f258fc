package com.ur.injection;

/**
 * Thrown when an interface name is bound under two different interface classes.
 */
public class GuiceBindException
      extends RuntimeException
{
   public GuiceBindException(Class<?> serviceInterface)
   {
      super("Another interface is already bound under the name " + serviceInterface.getName());
   }
}
