// Stand-in for xUtils 2's HttpUtils: sends the POST on a background thread with Apache HttpClient and
// reports onStart, upload progress, onSuccess (body as a UTF-8 string) or onFailure on the main thread.
package com.lidroid.xutils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressWarnings("deprecation")
public class HttpUtils {

	/** Upload progress is reported at most this often, and once more when the body is written. */
	private static final long PROGRESS_INTERVAL_MS = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The method argument is ignored and every request goes out as a POST, unlike xUtils, whose
	 * send uses the method it is given.
	 */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// Each call starts a thread of its own here, where xUtils runs requests on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					HttpEntity entity = params.getEntity();
					if (entity.getContentType().getValue().startsWith("multipart/")) {
						entity = new UploadEntity(entity, callBack);
					}
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					StatusLine status = response.getStatusLine();
					String body = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
					if (status.getStatusCode() < 300) {
						deliverSuccess(callBack, body);
					} else {
						deliverFailure(callBack, new HttpException(status.getStatusCode() + " "
								+ status.getReasonPhrase()), status.getReasonPhrase());
					}
				} catch (Exception e) {
					deliverFailure(callBack, new HttpException(e), e.getMessage());
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	private <T> void deliverSuccess(final RequestCallBack<T> callBack, String body) {
		@SuppressWarnings("unchecked")
		final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void deliverFailure(final RequestCallBack<?> callBack, final HttpException error,
			final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** A multipart body that reports the bytes written to onLoading(total, current, true). */
	private class UploadEntity extends HttpEntityWrapper {

		private final RequestCallBack<?> mCallBack;

		UploadEntity(HttpEntity entity, RequestCallBack<?> callBack) {
			super(entity);
			mCallBack = callBack;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			final long total = getContentLength();
			FilterOutputStream counting = new FilterOutputStream(outstream) {
				private long mCurrent = 0;
				private long mLastReport = 0;

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					count(1);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					count(len);
				}

				private void count(int written) {
					mCurrent += written;
					long now = System.currentTimeMillis();
					if (mCurrent == total || now - mLastReport >= PROGRESS_INTERVAL_MS) {
						mLastReport = now;
						reportProgress(total, mCurrent);
					}
				}
			};
			super.writeTo(counting);
			counting.flush();
		}

		private void reportProgress(final long total, final long current) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCallBack.onLoading(total, current, true);
				}
			});
		}
	}
}
