// Stand-in for the Amazon in-app purchasing SDK: the answer to a purchase request.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

    private final PurchaseRequestStatus status;
    private final Receipt receipt;

    public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
        this.status = status;
        this.receipt = receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }

    /** The receipt of a successful purchase, or null. */
    public Receipt getReceipt() {
        return receipt;
    }
}
