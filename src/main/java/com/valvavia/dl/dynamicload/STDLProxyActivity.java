package com.valvavia.dl.dynamicload;

import android.app.Activity;

/**
 * 插件界面的宿主 Activity。本包把插件界面与宿主打在同一个 APK 里，SDK 的界面（BaseActivity）直接继承它，
 * 所以持有界面 context 的代码可以把它当作宿主来 finish。
 */
public class STDLProxyActivity extends Activity {
}
