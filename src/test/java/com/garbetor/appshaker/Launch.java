package com.garbetor.appshaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

/**
 * The start of AppShaker in its host: Robolectric stands in for the phone and starts the
 * launcher activity, as Android does, then prints the rows the list screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit code 1 lets a calling script see a failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	public static void finishBackgroundWork() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
		// after every task queued before it.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		// onPostExecute of those tasks is posted to the main looper and runs only here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher activity, which fails the run on the next line.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		finishBackgroundWork();

		ListView list = (ListView) activity.findViewById(R.id.app_listview);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.app_name_view);
			System.out.println(name.getText());
		}
	}
}
