/*
 * Sets up the application process and holds constants and static references shared across screens.
 * At startup it configures sharing platforms and turns off Umeng's automatic activity duration
 * tracking.
 */
package com.bralalio.app;

import android.app.Application;
import android.content.Context;

import com.bralalio.http.SharePlatformConfig;
import com.bralalio.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {
	/**
	 * These use the same 1–3 numbering that TicketAdapter compares as strings.
	 */
	public static final int TICKET_TYPE_CAPITAL = 1;
	public static final int TICKET_TYPE_NORMAL = 2;
	public static final int TICKET_TYPE_RATE = 3;
	/**
	 * Static slots for the two main screens; they are not set in this class.
	 */
	public static MainActivity loggedOutMainActivity;
	public static MainActivity loggedInMainActivity;
	public static Context appContext;

    //版本信息
    public static final String VERSION_NAME = "1.0.5";
    
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final String REDEEM_TYPE = "redeem";

    @Override
    public void onCreate() {
        super.onCreate();
        // Sharing setup runs before the analytics call, once per process start.
        SharePlatformConfig.configure();
        MobclickAgent.openActivityDurationTrack(false);
    }
}
