/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here. An ad of an
 * available zone plays at once on show: it starts, finishes and leaves the zone without an ad.
 */
package com.jirbo.adcolony;

public class AdColonyAd {
    final String zoneId;
    AdColonyAdListener listener;
    private boolean shown;
    private boolean noFill;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isReady() {
        return AdColony.activeZones.contains(zoneId);
    }

    public void show() {
        noFill = !isReady();
        shown = !noFill;
        AdColony.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    listener.onAdColonyAdStarted(AdColonyAd.this);
                    AdColony.setAvailable(zoneId, false);
                    finished();
                }
                listener.onAdColonyAdAttemptFinished(AdColonyAd.this);
            }
        });
    }

    void finished() {
    }

    public boolean shown() {
        return shown;
    }

    public boolean noFill() {
        return noFill;
    }

    public boolean notShown() {
        return !shown;
    }
}
