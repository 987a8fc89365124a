// Stand-in for the Amazon in-app purchasing SDK: an item the store knows, identified by its SKU.
package com.amazon.inapp.purchasing;

public class Item {
    private final String sku;

    public Item(String sku) {
        this.sku = sku;
    }
}
