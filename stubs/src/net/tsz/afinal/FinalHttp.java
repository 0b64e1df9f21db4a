// Stand-in for aFinal's FinalHttp: sends the POST on a background thread with Apache HttpClient and
// reports onSuccess (body as a UTF-8 string) or onFailure on the main thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

@SuppressWarnings("deprecation")
public class FinalHttp {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		// Each call starts a new thread and a new client that is shut down afterwards, unlike
		// aFinal, which runs requests on a shared thread pool with one shared, reused client.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(params.getEntity());
					HttpResponse response = client.execute(post);
					StatusLine status = response.getStatusLine();
					String body = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
					if (status.getStatusCode() < 300) {
						deliverSuccess(callBack, body);
					} else {
						deliverFailure(callBack, new HttpResponseException(status.getStatusCode(),
								status.getReasonPhrase()), status.getStatusCode(), status.getReasonPhrase());
					}
				} catch (Exception e) {
					deliverFailure(callBack, e, 0, e.getMessage());
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private <T> void deliverSuccess(final AjaxCallBack<T> callBack, final String body) {
		mHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				callBack.onSuccess((T) body);
			}
		});
	}

	private void deliverFailure(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
