/*
 * Supplies ViewModelFactory objects to dependency injection, building each from a provider of the
 * class-to-provider map.
 */
package com.lordeza.app.viewmodel;

import android.arch.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider;

  public ViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {  
    this.viewModelProvidersProvider = viewModelProvidersProvider;
  }

  @Override
  public ViewModelFactory get() {  
    // Reads the map from its provider on every call and returns a new ViewModelFactory each time.
    return new ViewModelFactory(viewModelProvidersProvider.get());
  }

  /**
   * Wraps the map provider in a new factory object.
   */
  public static Factory<ViewModelFactory> create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {  
    return new ViewModelFactory_Factory(viewModelProvidersProvider);
  }

  /** Proxies {@link ViewModelFactory#ViewModelFactory} */
  public static ViewModelFactory newViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {  
    // Builds a ViewModelFactory straight from a ready map, with no provider lookup.
    return new ViewModelFactory(viewModelProviders);
  }
}
