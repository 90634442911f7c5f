/*
 * Holds a product id fixed at construction, plus the order number, name and price that
 * Weldefen.pay fills in from the platform's order. Until that happens orderNO and productName are
 * null and productPrice is 0.
 */
package weldefen.android.sdk.pay;

/** A product to pay for, and the platform's order for it. */
public class HPayInfo {
	private final String productId;
	private String orderNO;
	private String productName;
	private double productPrice;

	public HPayInfo(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}
}
