/*
 * Dagger component in singleton scope, built from ViewModelModule, that injects
 * InterviewSysTestFragment.
 */
package com.lordeza.app.base;

import com.lordeza.app.fragment.InterviewSysTestFragment;
import com.lordeza.app.viewmodel.ViewModelModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ViewModelModule.class})
public interface ApplicationComponent {
    void inject(InterviewSysTestFragment target);
}
