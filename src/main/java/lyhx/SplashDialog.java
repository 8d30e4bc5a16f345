/*
 * Non-cancelable dialog holding a progress bar. It closes itself once setPercent reaches 100 or
 * more. dismissSplash checks isShowing, so repeated calls at or past 100 do nothing after the
 * first.
 */
package lyhx;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dorderia.lyhxhw.R;

/**
 * 启动图与加载进度，游戏加载到 100 时关闭
 */
public class SplashDialog extends Dialog {

    private final ProgressBar pgbLoading;

    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        setContentView(R.layout.splash_dialog);
        // Back presses cannot close it before loading ends.
        setCancelable(false);
        pgbLoading = findViewById(R.id.pgbLoading);
    }

    public void showSplash() {
        show();
    }

    public void setPercent(int percent) {
        pgbLoading.setProgress(percent);
        if (percent >= 100) {
            dismissSplash();
        }
    }

    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }
}
