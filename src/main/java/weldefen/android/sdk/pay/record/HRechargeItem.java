package weldefen.android.sdk.pay.record;

/** One recharge: money paid in through a pay channel. */
public class HRechargeItem {
	/**
	 * These are package-private so HRechargeRecordsAdapter reads them. payType fills the place a
	 * pay row gives the product.
	 */
	String orderNO;
	double amount;
	String payType;
	String time;
}
