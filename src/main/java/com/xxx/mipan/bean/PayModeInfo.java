/*
 * Mutable, Serializable holder for one payment option. It records whether the option is free, its
 * price as a string, a photo count and a free count. All four are set in the constructor and can
 * be changed afterwards through the setters.
 */
package com.xxx.mipan.bean;

import java.io.Serializable;

/**
 * 支付方式
 */
public final class PayModeInfo implements Serializable {
    private int freeNumbers;
    private boolean isFree;
    private int photoCount;
    /**
     * The price is kept as text and never parsed here.
     */
    private String price;

    /**
     * Arguments are stored without any checks, so negative counts or a null price are kept exactly
     * as given.
     */
    public PayModeInfo(boolean isFree, String price, int photoCount, int freeNumbers) {
        this.isFree = isFree;
        this.price = price;
        this.photoCount = photoCount;
        this.freeNumbers = freeNumbers;
    }

    public final int getFreeNumbers() {
        return this.freeNumbers;
    }

    public final int getPhotoCount() {
        return this.photoCount;
    }

    public final String getPrice() {
        return this.price;
    }

    public final boolean isFree() {
        return this.isFree;
    }

    public final void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public final void setFreeNumbers(int freeNumbers) {
        this.freeNumbers = freeNumbers;
    }

    public final void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public final void setPrice(String price) {
        this.price = price;
    }
}
