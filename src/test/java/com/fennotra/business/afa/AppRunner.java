package com.fennotra.business.afa;

import android.os.SystemClock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stand-in server (package shopserver) left to the JVM's own class loader:
 * one server and one state for every test class of the run, on the real clock. After each test the app's
 * requests still under way are waited for, so that no reply lands in the next test.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return Settle.class;
	}

	public static class Settle extends DefaultTestLifecycle {
		/** The app's clock (android's Time, SystemClock) starts at the real time, as on a device, not in 1970. */
		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		}

		@Override
		public void afterTest(Method method) {
			Ui.settle();
			super.afterTest(method);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("shopserver").build();
	}
}
