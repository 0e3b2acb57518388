/*
 * Wraps an optional ad manager class that is reached only through reflection, so the holder
 * compiles and runs whether or not that class can be loaded. The constructor tries to load and
 * build the manager; on any failure adManager stays null, and every later call then becomes a
 * no-op or returns null. The banner component is fetched once and cached. start and stop are
 * guarded by the started flag, so a call is forwarded only when the state actually changes.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Component;
import java.lang.reflect.Method;

public final class AdBannerHolder {
    private Class adManagerClass = null;

    private Object adManager = null;

    private Component banner = null;

    private boolean started = false;
    public AdBannerHolder(Applet applet, int adZone) {
        try {
            this.adManagerClass = Class.forName("prophet.plugin.AdManager");
            // getConstructor matches parameter types exactly, so the manager must declare an
            // (Applet, Integer) constructor; the zone is boxed for that reason.
            this.adManager = this.adManagerClass.getConstructor(new Class[]{Applet.class, Integer.class}).newInstance(new Object[] { applet, new Integer(adZone) });
        } catch (Exception e) {
            Logger.log("AdP.1", e);
        }
    }
    /** the ad zone as the page gives it; 40 when absent */
    public AdBannerHolder(Applet applet, String adZone) {
        this(applet, StringUtil.parseInt(adZone, 40));
    }
    public final boolean isAvailable() {
    if (this.adManager != null)
        return true;
    return false;
    }
    public final Component getBanner() {
        if (this.adManager == null)
            return null;
        try {
            if (this.banner == null) {
                Method m;
                // If this call fails, banner stays null, so the next getBanner call tries again.
                this.banner = (Component)(m = this.adManagerClass.getMethod("getAdBanner", new Class[0])).invoke(this.adManager, new Object[0]);
            }
        } catch (Exception e) {
            Logger.log("AdP.2", e);
        }
        return this.banner;
    }
    public final void showNewAd() {
        invoke("showNewAd");
    }
    public final void start() {
        if (!this.started) {
            invoke("start");
            // The flag is set even if the forwarded call failed, because invoke logs and swallows
            // every exception.
            this.started = true;
        }
    }
    public final void stop() {
        if (this.started) {
            invoke("stop");
            this.started = false;
        }
    }
    /**
     * Looks up a public no-argument method by name on each call; a missing method or an exception
     * it throws is only logged.
     */
    private void invoke(String function) {
        Method meth;
        if (this.adManager == null)
            return;
        try {
            (meth = this.adManagerClass.getMethod(function, new Class[0])).invoke(this.adManager, new Object[0]);
        } catch (Exception e) {
            Logger.log("AdP.3", e);
        }
    }
}
