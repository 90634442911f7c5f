/*
 * Fetches one month of records through WebApiImpl.getRecords, with type recharge or pay, and maps
 * each JSON record to HRechargeItem or HPayItem with JSONUtils.toList. A session user is required,
 * and platform errors arrive as ServiceException.
 */
package weldefen.android.sdk.pay;

import weldefen.android.api.WebApiImpl;
import weldefen.android.sdk.pay.record.HPayItem;
import weldefen.android.sdk.pay.record.HRechargeItem;
import weldefen.android.sdk.utils.JSONUtils;

import java.util.List;

/** The session user's billing records for one month (1 to 12), from the platform. */
public class HPayProxy {
	private static HPayProxy instance = new HPayProxy();

	public static HPayProxy instance() {
		return instance;
	}

	public List<HRechargeItem> getRechargeList(int year, int month) throws Exception {
		return JSONUtils.toList(WebApiImpl.instance().getRecords("recharge", year, month),
				HRechargeItem.class);
	}

	public List<HPayItem> getPayList(int year, int month) throws Exception {
		return JSONUtils.toList(WebApiImpl.instance().getRecords("pay", year, month), HPayItem.class);
	}
}
