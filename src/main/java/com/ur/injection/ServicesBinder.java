package com.ur.injection;

/**
 * Registers a part's services and extensions through the {@link Binder} it is given.
 */
public interface ServicesBinder
{
   void bind(Binder binder);
}
