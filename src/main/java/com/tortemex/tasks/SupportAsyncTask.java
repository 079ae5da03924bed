package com.tortemex.tasks;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public abstract class SupportAsyncTask<T1, T2, T3> extends AsyncTask<T1, T2, T3>{
	/**
	 * With the release on honeycomb, a new way to execute a task is made available.
	 * Due to the fact that this should only be used when targeting honeycomb devices, 
	 * two different methods are used.
	 */
	public void executeSpecial(T1... params) {						
		// From API 11 onward, plain execute() runs tasks serially. The thread pool lets several
		// tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)			
			ExecuteForPostHoneycomb(params);
		else
			ExecuteForPreHoneycomb(params);		
	}
	
	/**
	 * Called only after the SDK check above, so the Honeycomb-only executor API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void ExecuteForPostHoneycomb(T1[] params){		
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);		
	}
	
	public void ExecuteForPreHoneycomb(T1[] params){
		execute(params);
	}
}
