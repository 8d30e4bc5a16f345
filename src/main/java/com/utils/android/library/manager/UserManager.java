/*
 * Holds the current user object in memory and persists its toString text through CacheManager
 * under a fixed key. The login token and any other strings go through CacheManager the same way.
 * getUserFromCache returns only that stored text, never the object itself.
 */
package com.utils.android.library.manager;

import android.content.Context;

/**
 * 用户信息
 */

public class UserManager {
	private static UserManager instance;
	
	/**
	 * Lazy singleton guarded by synchronizing the whole method; it takes no Context because each
	 * cache call receives its own.
	 */
	public static synchronized UserManager getInstance(){
		if(instance == null){
			instance = new UserManager();
		}
		
		return instance;
	}
	
	private final String CACHE_KEY_USERINFO = "cache_key_uinfo";
	private final String CACHE_KEY_LOGIN_TOKEN = "cache_login_token";
	private Object user; // 用户对象
	
	public void setUser(Object user) {
		this.user = user;
	}

	/**
	 * Unchecked cast: T is inferred at the call site, and a type mismatch throws
	 * ClassCastException there rather than here.
	 */
	public <T> T getUser(){
		return (T)this.user;
	}
	
	public void saveUser(Context ctx){
		// With no user set nothing is written, so any earlier cached string stays.
		if(getUser() == null){
			return;
		}
		CacheManager.get(ctx).put(CACHE_KEY_USERINFO, getUser().toString());
	}
	
	public String getUserFromCache(Context ctx){
		return CacheManager.get(ctx).getAsString(CACHE_KEY_USERINFO);
	}
	
	public void saveString(Context ctx, String key, String value){
		CacheManager.get(ctx).put(key, value);
	}
	
	public String getString(Context ctx, String key){
		return CacheManager.get(ctx).getAsString(key);
	}
	
	public void saveToken(Context ctx, String token){
		saveString(ctx, CACHE_KEY_LOGIN_TOKEN, token);
	}
	
	public String getToken(Context ctx){
		return getString(ctx, CACHE_KEY_LOGIN_TOKEN);
	}

}
