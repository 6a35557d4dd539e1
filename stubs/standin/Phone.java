/*
 * Plays the Android system around the app under Robolectric: one BluetoothLeService answers every
 * bind, started intents become an activity stack, and the main looper runs in 10 ms steps.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorletro.jiawei.BluetoothLeService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the phone around the app, on Robolectric: only what Android does by itself and
 * Robolectric leaves to its caller. Bluetooth is on or off; every bindService gets the binder of
 * one real BluetoothLeService; each activity that the app starts is built and run over the one
 * below it, and a finished one is destroyed and the one below resumed; the clock runs.
 */
public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	public final BluetoothLeService service;
	/** Intents that the app sent to other apps (the Bluetooth request, the home screen). */
	public final List<Intent> others = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	public Phone(boolean bluetoothOn) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		service = Robolectric.buildService(BluetoothLeService.class).create().get();
		Intent bind = new Intent(app, BluetoothLeService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(bind));
	}

	/** Starts an activity as the launcher would. */
	public Activity launch(Class<? extends Activity> activity) {
		start(new Intent(app, activity));
		follow();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the clock for the given time, following the activities that the app starts and finishes. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			follow();
		}
	}

	private void follow() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				start(next);
			} else {
				others.add(next);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				(wasTop ? controller.pause().stop() : controller).destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
	}

	/**
	 * Flags and launch modes are ignored: each start pushes a new instance and stops the one
	 * below, where Android may reuse one.
	 */
	private void start(Intent intent) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		try {
			Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			stack.add(Robolectric.buildActivity(activity, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
