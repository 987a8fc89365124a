/*
 * Gives each subclass a Logging named after its runtime class, with debug output always on.
 */
package com.zenvolio.simple.ad.util;

public class Loggable {

    protected Logging logging = new Logging(this.getClass().getSimpleName()) {
        @Override
        protected boolean isDBG() {
            return true;
        }
    };
}
