package com.fennotra.business.afa;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: mvn -q test-compile exec:java [-Dafa.script="click login; shot"]. Runs LaunchApp outside mvn test. */
public final class RunApp {
	private RunApp() {
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(LaunchApp.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.out.println("[app] " + (result.wasSuccessful() ? "closed" : "FAILED"));
		// Robolectric and loopj leave non-daemon threads behind; exec:java would wait for them.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
