/*
 * Configures a request to "/organization_products" whose results map to OrganizationProduct,
 * filtered by organization_id, with the V1 sports version set at construction.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.OrganizationProduct;
import com.brareno.android.api.rx.config.EndPointConfig;

public class OrganizationProductsEndPoint extends EndPointConfig<OrganizationProduct> {
    private static final String PATH = "/organization_products";

    public String organization_id;

    /**
     * Because it is final, every instance carries the product_key "branded_mobile" and callers
     * cannot change it.
     */
    public final String product_key = "branded_mobile";

    public OrganizationProductsEndPoint() {
        super(OrganizationProduct.class);
        setSportsVersionV1();
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
