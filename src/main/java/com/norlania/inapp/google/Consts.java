package com.norlania.inapp.google;

/**
 * Codes and keys of the market's in-app billing service.
 */
public class Consts {

	/** The answer to a request, as the market numbers it. */
	public enum ResponseCode {
		/**
		 * Order matters: valueOf maps the market's number to the constant at that position, so
		 * RESULT_OK is 0 and RESULT_ERROR is 6.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * A number outside 0 to 6, such as 9 or -1, counts as RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			if (index < 0 || index >= values.length)
				return RESULT_ERROR;
			return values[index];
		}
	}

	/** The state of an order, as the market numbers it. */
	public enum PurchaseState {
		/**
		 * Numbered by position as well: PURCHASED is 0, CANCELED 1, REFUNDED 2.
		 */
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * An unknown state, such as 3 or -1, counts as CANCELED.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			if (index < 0 || index >= values.length)
				return CANCELED;
			return values[index];
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	// Keys of the requests sent to the market and of its answers
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_SIGNED_DATA = "SIGNED_DATA";
	public static final String INAPP_SIGNATURE = "SIGNATURE";
}
