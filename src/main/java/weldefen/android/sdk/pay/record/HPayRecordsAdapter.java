/*
 * Shows purchase records: each row gives the time, product name and price through format, plus the
 * order number, in the pay row layout.
 */
package weldefen.android.sdk.pay.record;

import android.content.Context;

import weldefen.android.sdk.R;

import java.util.List;

public class HPayRecordsAdapter extends HRecordsAdapter<HPayItem> {

	public HPayRecordsAdapter(Context context, List<List<HPayItem>> pages) {
		super(context, pages, R.layout.hl_pay_item_view);
	}

	@Override
	String describe(HPayItem item) {
		return format(item.time, item.productName, item.price);
	}

	@Override
	String orderNO(HPayItem item) {
		return item.orderNO;
	}
}
