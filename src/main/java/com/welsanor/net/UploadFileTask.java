/*
 * Uploads one file as a multipart POST body through xUtils and reports start, progress and outcome
 * to an UploadListener. The RequestParams are used only to build the URL. The reply is parsed with
 * RequestHelper.processResponse into the given response class. setUploadListener must be called
 * before startUpload, because every callback calls the listener without a null check.
 */
package com.welsanor.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welsanor.util.LogUtil;
import com.welsanor.util.RequestUtil;

import java.io.File;

public class UploadFileTask {

    private String TAG = getClass().getSimpleName();

    private RequestParams params;
    private String fileKey;
    private File uploadFile;
    private Class<?> baseResponse;

    private UploadListener listener;
    private UploadCallBack callBack;

    public UploadFileTask(String fileKey, String filePath, RequestParams params, Class<?> baseResponse) {
        this.params = params;
        this.fileKey = fileKey;
        // The path is wrapped without checking that the file exists.
        this.uploadFile = new File(filePath);
        this.callBack = new UploadCallBack();
        this.baseResponse = baseResponse;
    }

    public void startUpload() {

        // Without a listener the call only logs, and nothing is sent.
        if (listener == null) {
            LogUtil.e(TAG, "请先调用setUploadListenr方法设置Listener");
        } else {
            com.lidroid.xutils.http.RequestParams req = new com.lidroid.xutils.http.RequestParams();
            req.addBodyParameter(fileKey, uploadFile);

            HttpUtils http = new HttpUtils();
            String url = RequestUtil.getUrl(this.params);

            LogUtil.i(TAG, "uploadurl == " + url);
            http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, req, this.callBack);
        }

    }

    public void setUploadListener(UploadListener lisenter) {
        this.listener = lisenter;
    }

    public class UploadCallBack extends RequestCallBack<String> {

        @Override
        public void onStart() {
            super.onStart();
            UploadFileTask.this.listener.onStart();

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Only upload progress is forwarded; download progress of the reply is ignored.
            if (isUploading) {
                UploadFileTask.this.listener.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtil.i(TAG, "upload_success_" + responseInfo.result);
            BaseResponse response = RequestHelper.getInstance().processResponse(responseInfo.result, baseResponse);
            // Same success rule as RequestHelper: status 0000 goes to uploadSuccess, and any other
            // status passes its message to uploadFail.
            if (RequestHelper.SUCCESS_STATUS.equals(response.getStatus())) {
                UploadFileTask.this.listener.uploadSuccess(response);
            } else {
                // 上传失败
                UploadFileTask.this.listener.uploadFail(response.getMsg());
            }
        }

        @Override
        public void onFailure(HttpException exception, String msg) {
            // Transport failures hand the library's message, not a BaseResponse, to uploadFail.
            UploadFileTask.this.listener.uploadFail(msg);
        }


    }

    /**
     * Implemented by the caller: uploadSuccess receives the parsed reply, and uploadFail receives
     * a message from either the parsed reply or the library.
     */
    public interface UploadListener {

        public void onStart();

        public void onLoading(long total, long current);

        public void uploadSuccess(BaseResponse uploadrsp);

        public void uploadFail(String errormsg);

    }


}
