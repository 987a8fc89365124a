// Stand-in for the Amazon in-app purchasing SDK: the position to read purchase updates from.
package com.amazon.inapp.purchasing;

public class Offset {
    public static final Offset BEGINNING = new Offset();

    private Offset() {
    }
}
