/*
 * Downloads one object from an Alibaba Cloud OSS bucket into a local file and reports progress,
 * success or failure through settable callbacks. Bucket, key, credentials and endpoint are fixed
 * at construction. initOSSClient must run before start, because start uses the client it builds.
 * start returns at once, and the asynchronous request later streams the object to the given path
 * and calls back.
 */
package com.telnebex.field_video.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.FileOutputStream;
import java.io.InputStream;

public class OssDownLoadUtil {
    /**
     * Null until initOSSClient runs; start dereferences it.
     */
    private OSS oss;
    private String bucketName;
    private String objectKey;
    private String accessKeySecret;
    private String accessKeyId;
    private Context context;
    private String endpoint;
    /**
     * Optional; progress reports are skipped while it is null.
     */
    private ProgressCallback progressCallback;
    SuccessCallback successCallback;
    /**
     * Optional; checked for null before each use.
     */
    FailureCallback failureCallback;

    //接受外部传进来的Bucket,accessKeyId,accessKeySecret,endpoint,context的参数
    public OssDownLoadUtil(String bucketName, String objectKey, String accessKeyId, String accessKeySecret, Context context, String endpoint) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.context = context;
        this.endpoint = endpoint;
    }
    //初始化客户端
    public void initOSSClient() {
        // Requests are authorised with the fixed key pair given to the constructor.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration config = new ClientConfiguration();
        // 15-second connect and socket timeouts, at most 8 requests in flight and at most 2
        // retries after an error.
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxConcurrentRequest(8);
        config.setMaxErrorRetry(2);
        oss = new OSSClient(context, endpoint, credentialProvider,config);
    }

    /**
     * filUrl is the local file path to write, and an existing file there is truncated once writing
     * starts. Each call sends a fresh request for the same object key.
     */
    public void start(final String filUrl) {
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                // Percent from 0 to 100 as a double: 512 of 2048 bytes gives 25.0. A totalSize of
                // 0 yields NaN or infinity rather than an exception.
                double percent = currentSize *1.0 / (totalSize * 1.0) * 100;
                if(progressCallback != null){
                    progressCallback.onProgressCallback(percent);
                }
            }
        });
        // The request is queued and this call returns; onSuccess or onFailure runs once the
        // response arrives.
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = null;
                // The object is copied to the file a piece at a time, so it is never held whole in
                // memory.
                int byteread = 0;
                byte[] totalbyte = new byte[8192];
                try {
                    // Success fires only after the whole object is written and the file closed; a
                    // failed read or write fires failure instead. Unlike progressCallback,
                    // successCallback is not null-checked, so set it before start.
                    FileOutputStream fs = new FileOutputStream(filUrl);
                    inputStream = result.getObjectContent();
                    // read returns -1 at the end of the stream, which ends the loop, and each pass
                    // writes only the bytes actually read.
                    while((byteread = inputStream.read(totalbyte)) > 0)
                        fs.write(totalbyte, 0, byteread);
                    fs.close();
                    successCallback.success();
                } catch (Exception e) {
                    // Any exception while opening, reading, writing or closing lands here.
                    if (failureCallback != null) failureCallback.failure();
                }
            }

            // Only the failure callback fires when the request fails.
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Neither exception is passed on, so the callback cannot tell a client-side error
                // from a service error.
                if (failureCallback != null) failureCallback.failure();
            }
        });
    }


    public interface ProgressCallback {
        void onProgressCallback(double position);
    }

    public interface SuccessCallback {
        void success();
    }

    public interface FailureCallback {
        void failure();
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }
    public void setFailureCallback(FailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }
}
