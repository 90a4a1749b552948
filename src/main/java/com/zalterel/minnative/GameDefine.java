package com.zalterel.minnative;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Lazily created process-wide holder; its notiCount hands out notification ids starting at 10.
 */
public class GameDefine {
    private static GameDefine m_instance;

    /**
     * Incremented after each notify so ids never repeat within the process.
     */
    public int notiCount = 10;
    public int badge_count = 1;
    public Context mContext;
    public Resources res;
    public GoogleApiClient mGoogleApiClient;

    public static GameDefine GetInstance()
    {
        if(m_instance == null)
            m_instance = new GameDefine();

        return m_instance;
    }
}
