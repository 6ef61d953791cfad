/*
 * Holds a currency code and a list of rechargeable amounts. Each item carries its id, product id
 * and price as strings, plus a local selection flag. getList returns the stored list itself, so
 * calling setChose on an element changes this object's data.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeAmountListInfo extends Content implements Serializable {


    private String currency;

    private ArrayList<RechargeAmountInfo> list;

    public final String getCurrency() {
        return currency;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final ArrayList<RechargeAmountInfo> getList() {
        return list;
    }

    public final void setList(ArrayList<RechargeAmountInfo> list) {
        this.list = list;
    }




    /**
     * Static nested and also a Content subclass, so an item can be created on its own and used as
     * response content by itself.
     */
    public static final class RechargeAmountInfo extends Content implements Serializable {

        private String id;
        private String product_id;
        private String price;
        /**
         * A primitive boolean, so it reads false until setChose(true) is called.
         */
        private boolean isChose; // 是否选择充值


        public final String getId() {
            return id;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final String getProduct_id() {
            return product_id;
        }

        public final void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public final String getPrice() {
            return price;
        }

        public final void setPrice(String price) {
            this.price = price;
        }

        public final boolean isChose() {
            return isChose;
        }

        public final void setChose(boolean chose) {
            isChose = chose;
        }

    }

}
