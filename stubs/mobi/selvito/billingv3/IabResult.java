/*
 * Part of the stand-in for the store's in-app billing client (see IabHelper): the outcome of a
 * billing call.
 */
package mobi.selvito.billingv3;

public class IabResult {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * Unlike the real class, no getter exposes the response or message.
	 */
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean isAlreadyOwned() {
		return response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
