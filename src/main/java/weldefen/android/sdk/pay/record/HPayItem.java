package weldefen.android.sdk.pay.record;

/** One purchase of a product. */
public class HPayItem {
	/**
	 * These are package-private so HPayRecordsAdapter reads them directly.
	 */
	String orderNO;
	String productName;
	double price;
	String time;
}
