package com.ralvavan.dp.kioskkit.model;

import java.io.Serializable;

/**
 * A product sold by the store (a subscription); only passed through by the subscription callbacks.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;
}
