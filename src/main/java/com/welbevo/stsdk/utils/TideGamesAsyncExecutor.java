package com.welbevo.stsdk.utils;

import com.utils.android.library.utils.AsyncExecutor;

/**
 * 与 com.utils 的 AsyncExecutor 相同（Worker 也继承自它）：doInBackground 在后台线程，onPostExecute 在主线程
 */
public class TideGamesAsyncExecutor extends AsyncExecutor {
}
