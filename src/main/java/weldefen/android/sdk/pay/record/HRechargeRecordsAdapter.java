/*
 * Shows recharge records: each row gives the time, pay type and amount through format, plus the
 * order number, in the recharge row layout.
 */
package weldefen.android.sdk.pay.record;

import android.content.Context;

import weldefen.android.sdk.R;

import java.util.List;

public class HRechargeRecordsAdapter extends HRecordsAdapter<HRechargeItem> {

	public HRechargeRecordsAdapter(Context context, List<List<HRechargeItem>> pages) {
		super(context, pages, R.layout.hl_recharge_item_view);
	}

	@Override
	String describe(HRechargeItem item) {
		return format(item.time, item.payType, item.amount);
	}

	@Override
	String orderNO(HRechargeItem item) {
		return item.orderNO;
	}
}
