/*
 * Passes the IBinder delivered on connection into the shared holder's binderQueue, where another
 * thread can pick it up; disconnection is ignored.
 */
package com.reyun.tracking.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceBinderConnection implements ServiceConnection {

	final BinderHolder holder;

	ServiceBinderConnection(BinderHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {

		try {
			// If put throws, the exception is printed and the binder is dropped, so nothing is
			// queued for this connection.
			this.holder.binderQueue.put(binder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
