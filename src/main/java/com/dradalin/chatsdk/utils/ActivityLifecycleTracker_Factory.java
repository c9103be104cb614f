package com.dradalin.chatsdk.utils;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new ActivityLifecycleTracker on each get() from the Application its provider returns
 * at that moment. The component wraps it in DoubleCheck, so the tracker stays a singleton.
 */
public final class ActivityLifecycleTracker_Factory implements Factory<ActivityLifecycleTracker> {
  private final Provider<Application> applicationProvider;

  public ActivityLifecycleTracker_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ActivityLifecycleTracker get() {
    return newInstance(applicationProvider.get());
  }

  public static ActivityLifecycleTracker_Factory create(Provider<Application> applicationProvider) {
    return new ActivityLifecycleTracker_Factory(applicationProvider);
  }

  public static ActivityLifecycleTracker newInstance(Application application) {
    return new ActivityLifecycleTracker(application);
  }
}
