// Stand-in for the Google AdMob SDK: an ad that reports to an AdListener.
package com.google.ads;

public interface Ad {
}
