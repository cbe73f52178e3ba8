// Replacement for the SDK's context, which can't be had: the game center's provider is read from
// the system property gamecenter.provider, null when unset.
package org.trade.saturn.stark.core.base;

public class SDKContext {

    private static final SDKContext INSTANCE = new SDKContext();

    public static SDKContext getInstance() {
        return INSTANCE;
    }

    public GameCenter getGameCenter() {
        return new GameCenter();
    }

    public static class GameCenter {

        public String getGameCenterProvider() {
            return System.getProperty("gamecenter.provider");
        }
    }
}
