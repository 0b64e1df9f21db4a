// Stand-in for aFinal's AjaxCallBack: what FinalHttp.post reports, on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/** Download progress; FinalHttp does not report progress unless asked, and this app never asks. */
	public void onLoading(long count, long current) {
	}

	/** The answer body, as a UTF-8 string. */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status of an error answer, 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
