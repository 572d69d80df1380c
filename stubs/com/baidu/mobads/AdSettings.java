/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobads), which can't be had here: the member the
 * adapters call. Targeting only matters to Baidu's ad server, which no request reaches here.
 */
package com.baidu.mobads;

import java.util.Calendar;

public class AdSettings {
    public static void setBirthday(Calendar birthday) {
    }
}
