// Stand-in for Pgyer's com.pgyersdk.update.PgyUpdateManager (update checks against the Pgyer
// host, not rebuilt). register() opens no connection and finds no update.
package com.pgyersdk.update;

public class PgyUpdateManager {
    public static class Builder {
        private boolean forced;
        private boolean userCanRetry;
        private boolean deleteHistroyApk;

        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            this.userCanRetry = userCanRetry;
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            this.deleteHistroyApk = deleteHistroyApk;
            return this;
        }

        public void register() {
        }
    }
}
