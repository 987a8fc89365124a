// Stand-in for the Amazon in-app purchasing SDK: the answer to an item data request.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse {
    public enum ItemDataRequestStatus { SUCCESSFUL, FAILED }

    private final ItemDataRequestStatus status;
    private final Map<String, Item> itemData;

    public ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> itemData) {
        this.status = status;
        this.itemData = itemData;
    }

    public ItemDataRequestStatus getItemDataRequestStatus() {
        return status;
    }

    /** The items, keyed by SKU. */
    public Map<String, Item> getItemData() {
        return itemData;
    }
}
