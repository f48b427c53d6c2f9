/*
 * Volley retry policy that grows the timeout after each failed attempt, passes the attempt number
 * to an optional listener, and rethrows the error once retries are used up.
 */
package com.ralvador.ads.sdk;

import com.android.volley.VolleyError;

public class RetryPolicy implements com.android.volley.RetryPolicy {

	private int timeoutMs;		
	private int retryCount;		
	private final int maxRetries;		
	private final float backoffMultiplier;
	public RetryListener listener;

	public RetryPolicy() {
		this(null,5000, 0, 1.0f);
	}


	public RetryPolicy(RetryListener listener,int timeoutMs, int maxRetries, float backoffMultiplier) {
		this.timeoutMs = timeoutMs;
		this.maxRetries = maxRetries;
		this.backoffMultiplier = backoffMultiplier;
		this.listener = listener;
	}


	@Override
	public int getCurrentTimeout() {
		return timeoutMs;
	}


	@Override
	public int getCurrentRetryCount() {
		return retryCount;
	}


	// Counts the attempt, grows the timeout by the backoff multiplier and rethrows once retries are used up
	@Override
	public void retry(VolleyError error) throws VolleyError {
		retryCount++;
		// The float product is narrowed to int; with 5000 ms and multiplier 1.0 the timeout
		// becomes 10000, then 20000.
		timeoutMs += (timeoutMs * backoffMultiplier);
		if(listener!=null){
			listener.onRetry(retryCount);
		}
		if (!hasRetriesLeft()) {
			throw error;
		}
	}


	protected boolean hasRetriesLeft() {
		// With the default maxRetries of 0, the first retry raises the count to 1, so the error is
		// rethrown after the listener has been notified.
		return retryCount <= maxRetries;
	}

	
	public interface RetryListener {
		public void onRetry(int retryNo);
	}
}
