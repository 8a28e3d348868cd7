/*
 * Declares an empty Dagger module that contributes no bindings itself.
 */
package com.lordeza.app.viewmodel;

import dagger.Module;

@Module
public abstract class ViewModelModule {
}
