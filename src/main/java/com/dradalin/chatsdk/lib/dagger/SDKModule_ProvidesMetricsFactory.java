/*
 * Produces the MetricsManager for Dagger. get pulls an ASAPP instance and a Scheduler from their
 * providers and hands both to SDKModule.providesMetrics through the static providesMetrics, which
 * refuses a null result.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.dradalin.chatsdk.ASAPP;
import com.dradalin.metrics.MetricsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class SDKModule_ProvidesMetricsFactory implements Factory<MetricsManager> {

    private final SDKModule module;

    private final Provider<ASAPP> asappProvider;

    /**
     * Which Scheduler binding feeds this provider is decided by the component wiring, not here;
     * the module receives it as metricsScheduler.
     */
    private final Provider<Scheduler> schedulerProvider;

    public SDKModule_ProvidesMetricsFactory(
            SDKModule module, Provider<ASAPP> asappProvider,
            Provider<Scheduler> schedulerProvider) {
        this.module = module;
        this.asappProvider = asappProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public MetricsManager get() {
        // Both providers are resolved again on each call, ASAPP first.
        return providesMetrics(module, asappProvider.get(), schedulerProvider.get());
    }

    public static SDKModule_ProvidesMetricsFactory create(
            SDKModule module, Provider<ASAPP> asappProvider,
            Provider<Scheduler> schedulerProvider) {
        return new SDKModule_ProvidesMetricsFactory(module, asappProvider, schedulerProvider);
    }

    public static MetricsManager providesMetrics(SDKModule instance, ASAPP asapp,
                                                 Scheduler metricsScheduler) {
        // A null MetricsManager from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providesMetrics(asapp, metricsScheduler), "Cannot return null from a non-@Nullable @Provides method");
    }
}
