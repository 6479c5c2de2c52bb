/*
 * Posts one file as a multipart form together with the stored token and waits for the reply on the
 * calling thread; only state "ok" counts as success, and the result carries data.name and
 * data.path.
 */
package com.brarerio.system.utils;

import com.brarerio.system.application.HealthyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步上传一张图片（须在子线程调用），失败时返回 null
 */
public class ImageUpload {

    public static UploadedImage uploadFile(File file, String url) {
        try {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            Request request = new Request.Builder().url(url).post(body).build();
            // try-with-resources closes the response even when parsing throws.
            try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                if (!"ok".equals(json.optString("state"))) {
                    return null;
                }
                JSONObject data = json.getJSONObject("data");
                return new UploadedImage(data.getString("name"), data.getString("path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
