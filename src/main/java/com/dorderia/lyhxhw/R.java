package com.dorderia.lyhxhw;

public final class R {
  private R() {}

  public static final class array {

    private array() {}

    public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;

    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;

    public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;
  }

  public static final class color {

    private color() {}

    public static int colorAccent = 2131099697;

    public static int colorPrimary = 2131099698;

    public static int colorPrimaryDark = 2131099699;
  }

  public static final class drawable {

    private drawable() {}

    public static int custom_progress_bar = 2131230877;

    public static int loading_lyhx = 2131230931;
  }

  public static final class id {

    private id() {}

    public static int btn_opengame = 2131361876;

    public static int imgBg = 2131361994;

    public static int layout = 2131362005;

    public static int pgbLoading = 2131362097;
  }

  public static final class layout {

    private layout() {}

    public static int hostdemo_main = 2131558478;

    public static int splash_dialog = 2131558504;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 2131689472;
  }

  public static final class string {

    private string() {}

    public static int alert_cancel = 2131820574;

    public static int alert_confirm = 2131820575;

    public static int alert_dialog_title = 2131820576;

    public static int app_name = 2131820579;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820585;

    public static int copy_fail = 2131820631;

    public static int copy_success = 2131820632;

    public static int gcm_defaultSenderId = 2131820648;

    public static int google_api_key = 2131820649;

    public static int google_app_id = 2131820650;

    public static int google_crash_reporting_api_key = 2131820652;

    public static int google_storage_bucket = 2131820653;

    public static int project_id = 2131820700;
  }

  public static final class style {

    private style() {}

    public static int AppTheme = 2131886086;

    public static int Main = 2131886248;

    public static int Splash = 2131886281;
  }
}
