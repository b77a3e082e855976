package com.telmetia.translator.promo;

import org.litepal.crud.LitePalSupport;

/**
 * One promotion run, keyed by its tag: when it started, how many days it lasts, and whether it has ended.
 */
public class PromoObject extends LitePalSupport {
    private String tag;
    private long launchTime;
    private int period;
    private boolean end;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
