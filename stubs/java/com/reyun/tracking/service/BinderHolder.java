// Stand-in for the ReYun tracking SDK: holds the queue that ServiceBinderConnection puts the service binder on.
package com.reyun.tracking.service;

import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class BinderHolder {
    final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();
}
