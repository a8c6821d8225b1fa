package com.widget;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for every test of the SDK, with org.apache.http left to httpclient 4.5: red5's RTMPT
 * connector cannot use android-all's legacy copy. One runner for all, so they share the sandbox.
 */
public class SdkTestRunner extends RobolectricTestRunner {
	public SdkTestRunner(Class<?> testClass) throws Exception {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
