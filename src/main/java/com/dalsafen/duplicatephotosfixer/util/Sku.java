/*
 * Holds a product id, its type and a flag for whether its details were received.
 */
package com.dalsafen.duplicatephotosfixer.util;

class Sku {

    public String SkuId;
    public String SkuType;
    public boolean isDetailsReceived;

    public Sku(String skuId, String skuType, boolean isDetailsReceived) {

        this.SkuId = skuId;

        this.SkuType = skuType;

        this.isDetailsReceived = isDetailsReceived;
    }
}
