// Stand-in for the Amazon in-app purchasing SDK: the answer to a purchase-updates (restore) request.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {
    private final Set<Receipt> receipts;
    private final boolean more;
    private final Offset offset;

    public PurchaseUpdatesResponse(Set<Receipt> receipts, boolean more, Offset offset) {
        this.receipts = receipts;
        this.more = more;
        this.offset = offset;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }

    public boolean isMore() {
        return more;
    }

    public Offset getOffset() {
        return offset;
    }
}
