/*
 * Holds one platform AsyncTask and forwards its three callbacks to this class's overridable
 * methods. execute, cancel and getStatus pass straight through to that instance, so each object
 * runs only as often as the platform task allows, which is once.
 */
package mobi.selvito.util;

import android.util.Log;

import mobi.selvito.Constants;

/**
 * The app's background task. It may be started from any thread, a Timer's included: onPreExecute
 * runs on the caller, doInBackground on a worker and onPostExecute on the main looper. A failure in
 * doInBackground is logged and onPostExecute gets null.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {

		@Override
		protected void onPreExecute() {
			AsyncTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			// Only RuntimeExceptions are caught; an Error still propagates on the worker thread.
			try {
				return AsyncTask.this.doInBackground(params);
			} catch (RuntimeException e) {
				Log.e(Constants.TAG, "background task failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTask.this.onPostExecute(result);
		}
	};

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		task.execute(params);
		// Returns this so the call can be chained after construction.
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}

	public final android.os.AsyncTask.Status getStatus() {
		return task.getStatus();
	}
}
