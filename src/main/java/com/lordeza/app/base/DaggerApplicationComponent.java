package com.lordeza.app.base;

import com.lordeza.app.fragment.InterviewSysTestFragment;

/**
 * Written in the form dagger-compiler 2.16 gives for ApplicationComponent (the build runs without
 * annotation processing). ViewModelModule binds nothing and the fragment has no @Inject members,
 * so there is nothing to provide or inject.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private DaggerApplicationComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  public static ApplicationComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(InterviewSysTestFragment target) {}

  public static final class Builder {
    private Builder() {}

    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }
  }
}
