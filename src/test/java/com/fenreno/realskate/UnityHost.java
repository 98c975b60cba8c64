/*
 * Runs as a Robolectric test so the Android runtime is present. run() replays the "calls" system
 * property against the launched activity and prints each result. call() is the reflective
 * dispatcher that RealSkateTest also uses.
 */
package com.fenreno.realskate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example start: plays Unity's part. It launches the manifest's launcher activity, then makes
 * each call of the property "calls" ("name arg arg;name ...") on UnityPlayer.currentActivity by
 * name, private methods too, as Unity's bridge does, and runs the messages that each call queued.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void run() throws Exception {
		// Log output goes to standard out, so the logged lines appear beside each printed result.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// An unset property gives "", which splits to one blank entry that is skipped, so only the
		// launch runs.
		for (String line : System.getProperty("calls", "").split(";")) {
			if (line.isBlank())
				continue;
			// For example, " buy 2" trims and splits to the name buy and args [2].
			String[] words = line.trim().split("\\s+");
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			System.out.println(line.trim() + " -> " + call(UnityPlayer.currentActivity, words[0], args));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Calls the method of that name and argument count, as Unity does. */
	static Object call(Object target, String name, String... args) throws Exception {
		// Walking up the superclasses finds inherited private methods too, which getMethods would
		// miss.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (!m.getName().equals(name) || m.getParameterCount() != args.length)
					continue;
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++)
					values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
				m.setAccessible(true);
				// Void methods return null; an exception thrown inside arrives wrapped in
				// InvocationTargetException.
				return m.invoke(target, values);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
