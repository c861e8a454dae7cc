package com.fennotra.business.afa;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: mvn -q test-compile exec:java [-Dafa.script="click login; shot"]. Runs LaunchApp outside mvn test. */
public final class RunApp {
	private RunApp() {
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		// The JDK reads jdk.net.hosts.file when it first looks a host up; in a run that first downloaded a
		// plugin, Maven did that before exec:java set it. Make the name service again, from the file.
		Method create = InetAddress.class.getDeclaredMethod("createNameService");
		create.setAccessible(true);
		Field nameService = InetAddress.class.getDeclaredField("nameService");
		nameService.setAccessible(true);
		nameService.set(null, create.invoke(null));
		Result result = new JUnitCore().run(LaunchApp.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.out.println("[app] " + (result.wasSuccessful() ? "closed" : "FAILED"));
		// Robolectric and loopj leave non-daemon threads behind; exec:java would wait for them.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
