package com.tordeno.dev.bowling;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Keeps httpclient's org.apache.http out of Robolectric's sandbox, where android-all's few
 * classes of that package would shadow it.
 */
public class HttpOutsideSandbox extends AndroidConfigurer {

	public HttpOutsideSandbox(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
