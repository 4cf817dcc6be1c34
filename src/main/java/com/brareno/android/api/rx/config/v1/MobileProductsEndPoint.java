/*
 * Configures a V1 request for an organization's mobile products: product_key goes in the query
 * string, while $org_id, skipped there because of its $ prefix, fills the path.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.MobileProduct;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class MobileProductsEndPoint extends EndPointConfig<MobileProduct> {
	private static final transient String PATH = "/mobile_products/%s";
	public String $org_id;
	public String product_key;

	public MobileProductsEndPoint() {
		super(MobileProduct.class);
		this.setApiVersionV1();
		this.setSportsVersionV1();
	}

	@Override
	public String getPath() {
		// %s turns a null org id into the text null, giving /mobile_products/null.
		return String.format(Locale.US, PATH, $org_id);
	}
}
