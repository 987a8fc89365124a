/*
 * Parses the two comma lists into parallel arrays, so index i pairs ids[i] with weights[i], and
 * current is an index into ids. iterateBanner moves current by a weighted draw, and skipBanner
 * moves it by plain round robin.
 */
package com.zaldelix.ctr.banners;

import java.io.Serializable;
import java.util.Random;

/**
 * Which stored banner is current: the server's banner ids with their weights.
 */
public class BannerConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    protected int[] ids;
    protected int[] weights;
    /**
     * Starts at 0, so the first id is current before any draw.
     */
    protected int current = 0;
    private final Random random = new Random();

    /**
     * @param bannersList   comma list of banner ids, e.g. "1,2,3"
     * @param bannersWeight comma list of their weights, in the same order, e.g. "50,30,20"
     */
    public BannerConfig(String bannersList, String bannersWeight) {
        ids = parse(bannersList);
        weights = parse(bannersWeight);
    }

    private static int[] parse(String list) {
        String[] items = list.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // Items are trimmed, so "4, 7, 9" parses; an empty or non-numeric item throws
            // NumberFormatException.
            values[i] = Integer.parseInt(items[i].trim());
        }
        return values;
    }

    public int getCurrentBannerID() {
        return ids[current];
    }

    /**
     * Picks the current banner at random, each in proportion to its weight.
     */
    public void iterateBanner() {
        int total = 0;
        for (int i = 0; i < ids.length && i < weights.length; i++) {
            total += weights[i];
        }
        // This guards nextInt, which rejects a zero bound; when every weight is 0, current stays
        // where it was.
        if (total <= 0) {
            return;
        }
        // Example: weights 50,30,20 with pick 65 give 15, then -15, so index 1 is chosen; a zero
        // weight never drives pick below 0.
        int pick = random.nextInt(total);
        for (int i = 0; i < ids.length && i < weights.length; i++) {
            pick -= weights[i];
            if (pick < 0) {
                current = i;
                return;
            }
        }
    }

    /**
     * Moves to the next banner in the list, after the last back to the first.
     */
    public void skipBanner() {
        // Ignores weights: with ids 4,7,9 and 9 current, it wraps to 4.
        current = (current + 1) % ids.length;
    }
}
