/*
 * Uploads local files to one OSS bucket. The constructor keeps the credentials, endpoint and
 * bucket, initOSSClient builds the client from them, and each beginupload call queues one
 * asynchronous put on that client. The progress and success listeners are fields read only when
 * the SDK calls back, so a listener set after beginupload still receives events from an upload
 * already running. A failure reaches neither listener and is only written to the log.
 */
package com.telnebex.field_video.function.video_edit.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to an OSS bucket through the OSS SDK. initOSSClient must run before
 * beginupload. The callbacks come on the SDK's worker threads: progress in percent (0..100), success once
 * the object is stored, failures logged.
 */
public class OssService {
    private static final String TAG = "OssService";
    private final Context context;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String endpoint;
    private final String bucketName;
    /**
     * Stays null until initOSSClient assigns it; beginupload dereferences it.
     */
    private OSS oss;
    /**
     * Null means progress is dropped; one listener serves every upload started on this instance.
     */
    private ProgressCallback progressCallback;
    /**
     * Null means completion is not reported; the call carries no result, so the caller cannot tell
     * which object finished.
     */
    private SuccessCallback successCallback;

    public interface ProgressCallback {
        void onProgressCallback(double progress);
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public OssService(Context context, String accessKeyId, String accessKeySecret, String endpoint, String bucketName) {
        this.context = context;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
    }

    public void initOSSClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration config = new ClientConfiguration();
        // Both values are in milliseconds: 15 * 1000 gives 15 s to connect and 15 s for the
        // socket.
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        // At most 5 requests run at once through this client, and a failed request is retried up
        // to 2 more times before onFailure.
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(2);
        oss = new OSSClient(context, endpoint, credentialProvider, config);
    }

    /** Puts the file at localFilePath under objectKey (asynchronous). */
    public void beginupload(Context context, String objectKey, String localFilePath) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // totalSize > 0 keeps the division defined, so an unknown or zero size reports
                // nothing. Example: 3 of 12 bytes gives 3 * 100.0 / 12 = 25.0.
                if (progressCallback != null && totalSize > 0) {
                    progressCallback.onProgressCallback(currentSize * 100.0 / totalSize);
                }
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (successCallback != null) successCallback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A client-side exception takes precedence. Otherwise the reason is the service's
                // error code followed by its raw message, and "unknown" when the SDK passes
                // neither.
                String reason = clientException != null ? clientException.getMessage()
                        : serviceException != null ? serviceException.getErrorCode() + " " + serviceException.getRawMessage() : "unknown";
                Log.e(TAG, "upload of " + request.getObjectKey() + " failed: " + reason);
            }
        });
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }
}
