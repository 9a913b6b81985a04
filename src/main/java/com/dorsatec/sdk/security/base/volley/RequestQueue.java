/*
 * Runs requests on a pool of four daemon threads and delivers results on the main thread. add
 * registers a request in currentRequests, performs it in the pool, then posts removal and delivery
 * to the main looper. cancelAll flags pending requests, and a flag seen before perform or before
 * delivery suppresses the callback.
 */
package com.dorsatec.sdk.security.base.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求队列: 请求在后台线程池中执行, 结果投递到主线程.
 */
public class RequestQueue {
	private static final int THREAD_POOL_SIZE = 4;

	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	/**
	 * Touched by callers of add, by the main thread and by cancelAll, so every access locks on the
	 * set.
	 */
	private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "egis-volley");
					t.setDaemon(true);
					return t;
				}
			});

	public <T> Request<T> add(final Request<T> request) {
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				T response = null;
				VolleyError error = null;
				// A request canceled before it starts skips perform but still posts, so it still
				// leaves currentRequests.
				if (!request.isCanceled()) {
					try {
						response = request.perform();
					} catch (VolleyError e) {
						error = e;
					}
				}
				final T result = response;
				final VolleyError failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (currentRequests) {
							currentRequests.remove(request);
						}
						// Checked again here, so a cancel that lands during perform still drops
						// the result.
						if (request.isCanceled()) {
							return;
						}
						if (failure != null) {
							request.deliverError(failure);
						} else {
							request.deliverResponse(result);
						}
					}
				});
			}
		});
		return request;
	}

	/**
	 * Cancels every pending request the filter accepts.
	 */
	public void cancelAll(RequestFilter filter) {
		List<Request<?>> requests;
		synchronized (currentRequests) {
			// A snapshot, so cancel runs outside the lock and removals during the loop do not
			// disturb it.
			requests = new ArrayList<Request<?>>(currentRequests);
		}
		for (Request<?> request : requests) {
			if (filter.apply(request)) {
				request.cancel();
			}
		}
	}
}
