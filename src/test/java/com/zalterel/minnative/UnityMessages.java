package com.zalterel.minnative;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads what the plugin sent to Unity's MinNativeManager from the engine stand-in's log lines. */
final class UnityMessages {
    static List<String> sent(String name) {
        String prefix = "MinNativeManager." + name + "(";
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                // Keeps what lies between the parenthesis after the name and the last character,
                // in log order.
                values.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return values;
    }
}
