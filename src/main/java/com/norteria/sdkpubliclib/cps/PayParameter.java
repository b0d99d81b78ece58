/*
 * Immutable product name and product id passed with payment events; the constructor stores nulls
 * unchecked.
 */
package com.norteria.sdkpubliclib.cps;

public class PayParameter {

    private final String product;
    private final String product_id;

    public PayParameter(String product, String product_id) {
        this.product = product;
        this.product_id = product_id;
    }

    public String getProduct() {
        return product;
    }

    public String getProduct_id() {
        return product_id;
    }
}
