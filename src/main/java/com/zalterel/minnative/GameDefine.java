package com.zalterel.minnative;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lazily created process-wide holder; its notiCount hands out notification ids starting at 10.
 */
public class GameDefine {
    private static GameDefine m_instance;

    /**
     * Taken and incremented in one step for each notify, from any thread, so ids never repeat
     * within the process.
     */
    public final AtomicInteger notiCount = new AtomicInteger(10);
    public int badge_count = 1;
    public Context mContext;
    public Resources res;
    public GoogleApiClient mGoogleApiClient;

    public static synchronized GameDefine GetInstance()
    {
        if(m_instance == null)
            m_instance = new GameDefine();

        return m_instance;
    }
}
