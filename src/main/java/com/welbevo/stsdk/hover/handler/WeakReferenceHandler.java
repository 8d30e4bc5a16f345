/*
 * Schedules delayed launches of HtmlActivity through the plugin manager, each keyed by a task id
 * so it can be cancelled. One shared instance, created lazily by getInstance, posts each task and
 * records it in a static id-to-Runnable map. The static remove methods look ids up in that map to
 * cancel pending posts. When a task fires, it drops its own map entry and opens the page only if
 * the app is in the foreground.
 */
package com.welbevo.stsdk.hover.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.dynamicload.internal.STDLPluginManager;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.services.DialogServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class WeakReferenceHandler extends  Handler {


	private static WeakReferenceHandler instance;
	/**
	 * Although static, the map is created in the constructor, so it is null until the first
	 * getInstance call; it holds at most one Runnable per id.
	 */
	private static HashMap<String , Runnable > ruanAbleMap;
	private WeakReferenceHandler(DialogServices activity ){
		ruanAbleMap = new HashMap<String , Runnable>();
	}

	private WeakReferenceHandler(){
		ruanAbleMap = new HashMap<String , Runnable>();
	}

	public static WeakReferenceHandler getInstance(){
		synchronized (WeakReferenceHandler.class){
			if (instance == null) {
				// The no-argument Handler constructor binds to the Looper of the thread making
				// this first call, so every task runs on that thread.
				instance = new WeakReferenceHandler();
			}
		}
		return  instance;
	}

	/**
	 * delayedTime is in seconds, so a value of 5 posts the task 5000 ms later. Reusing an id
	 * replaces the map entry, so later cancellation reaches only the newest Runnable, while an
	 * earlier one still runs when due.
	 */
	public void addDialodTask(final Context context  , final String url , int delayedTime , final String id , String  extras) {
	      Runnable runnable = new Runnable() {

	        @Override
	        public void run() {
	        	// The entry is removed only if it still points at this Runnable, so a newer task
	        	// under the same id keeps its entry.
	        	if (ruanAbleMap.get(id) == this) {
	        		ruanAbleMap.remove(id);
	        	}
	    		
	            System.out.println(STTools.isBackground(context.getApplicationContext()) ? "运行状态：后台运行" : "运行状态：前台运行");
	        	if(STTools.isBackground(context.getApplicationContext())){
	        		return ;
	        	}
	        	else {
	        		System.out.println("运行状态:xx前台运行");
	            	STDLIntent intent = new STDLIntent("com.valvavia.sdk.plugin.yilewan",HtmlActivity.class);
	        		intent.putExtra("html_url", url);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		startPluginActivity(context , intent) ;
				}
	        }
	    };
	    ruanAbleMap.put(id ,runnable) ;
					
	    postDelayed(ruanAbleMap.get(id), delayedTime * 1000);
	}

	private void startPluginActivity(Context context, STDLIntent intent) {
		STDLPluginManager.getInstance(context).startPluginActivity(context, intent);
	}

	/**
	 * Takes the id's Runnable out of the map and cancels its pending post in one step.
	 */
	public static void removeTask( String jsonTaskId){
		// Expects getInstance to have run first. An unknown id yields a null lookup; a known id
		// leaves the map with its Runnable.
		instance.removeCallbacks(ruanAbleMap.remove(jsonTaskId));
	}

	/**
	 * A null array is ignored. If getString throws JSONException partway through, the ids earlier
	 * in the array are already cancelled.
	 */
	public static void removeTasks( JSONArray taskIds) throws JSONException {
		if(taskIds == null){
			return ;
		}
		for (int i = 0; i < taskIds.length(); i ++ ){
			removeTask(taskIds.getString(i));
		}
	}

	/**
	 * Cancels every known task and empties the map.
	 */
	public static void removeAllTask () {
		if(ruanAbleMap == null){
			return  ;
		}
		// Iterates over a copy of the keys because removeTask deletes from the map during the
		// loop, which would break iteration over the live key set.
		Set<String > keySet = new HashSet<String>(ruanAbleMap.keySet());
		for(String key : keySet){
			removeTask(key);
		}
	}
	
}
