// Stands in for the Bridge HTTP client library (not served): one GET request, read blocking or in the
// background with the answer posted to the main thread. A cancelled request fails with
// BridgeException.REASON_CANCELLED.
package com.afollestad.bridge;

import android.util.Log;

import com.afollestad.bridge.annotations.Body;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Request {

    private final String mUrl;
    volatile Object mTag;
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    Request(String url) {
        mUrl = url;
    }

    public Request tag(Object tag) {
        mTag = tag;
        return this;
    }

    /** Blocking: fetches the URL and fills a new instance of cls from the JSON object it returns. */
    public <T> T asClass(Class<T> cls) throws BridgeException {
        Bridge.register(this);
        try {
            return convert(cls, execute(null));
        } finally {
            Bridge.unregister(this);
        }
    }

    public <T> void asClass(final Class<T> cls, final ResponseConvertCallback<T> callback) {
        Bridge.register(this);
        Bridge.background(() -> {
            Response response = null;
            T object = null;
            BridgeException error = null;
            try {
                response = execute(null);
                object = convert(cls, response);
            } catch (BridgeException e) {
                error = e;
            }
            final Response fResponse = response;
            final T fObject = object;
            final BridgeException fError = error;
            Bridge.onMainThread(() -> {
                Bridge.unregister(this);
                if (mCancelled) callback.onResponse(null, null, cancelled(null));
                else callback.onResponse(fResponse, fObject, fError);
            });
        });
    }

    public void request(final Callback callback) {
        Bridge.register(this);
        Bridge.background(() -> {
            Response response = null;
            BridgeException error = null;
            try {
                response = execute(callback);
            } catch (BridgeException e) {
                error = e;
            }
            final Response fResponse = response;
            final BridgeException fError = error;
            Bridge.onMainThread(() -> {
                Bridge.unregister(this);
                if (mCancelled) callback.response(this, null, cancelled(null));
                else callback.response(this, fResponse, fError);
            });
        });
    }

    void cancel() {
        mCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) connection.disconnect();
    }

    private BridgeException cancelled(Exception cause) {
        return new BridgeException(BridgeException.REASON_CANCELLED, mUrl + ": request cancelled", cause);
    }

    private Response execute(final Callback progress) throws BridgeException {
        HttpURLConnection connection = null;
        try {
            if (mCancelled) throw cancelled(null);
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(Bridge.timeout());
            connection.setReadTimeout(Bridge.timeout());
            int code = connection.getResponseCode();
            if (mCancelled) throw cancelled(null);
            if (Bridge.config().logging) Log.d("Bridge", "GET " + mUrl + " -> " + code);
            if (code < 200 || code >= 300) {
                throw new BridgeException(BridgeException.REASON_BAD_STATUS,
                        mUrl + ": HTTP " + code + " " + connection.getResponseMessage(), null);
            }
            final int total = connection.getContentLength();
            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.max(total, 1024));
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                int lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    if (mCancelled) throw cancelled(null);
                    body.write(buffer, 0, read);
                    if (progress != null && total > 0) {
                        final int current = body.size();
                        final int percent = (int) (current * 100L / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            Bridge.onMainThread(() -> progress.progress(this, current, total, percent));
                        }
                    }
                }
            }
            if (mCancelled) throw cancelled(null);
            return new Response(mUrl, body.toByteArray());
        } catch (SocketTimeoutException e) {
            if (mCancelled) throw cancelled(e);
            throw new BridgeException(BridgeException.REASON_TIMEOUT, mUrl + ": timed out", e);
        } catch (IOException e) {
            if (mCancelled) throw cancelled(e);
            throw new BridgeException(BridgeException.REASON_FAILED, mUrl + ": " + e.getMessage(), e);
        } finally {
            mConnection = null;
            if (connection != null) connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T convert(Class<T> cls, Response response) throws BridgeException {
        try {
            return (T) fromJson(cls, new JSONObject(response.asString()));
        } catch (JSONException | ReflectiveOperationException | RuntimeException e) {
            throw new BridgeException(BridgeException.REASON_BAD_CONTENT,
                    mUrl + ": cannot read " + cls.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /** A new instance whose @Body fields hold the keys of the same name; missing keys are left alone. */
    private static Object fromJson(Class<?> cls, JSONObject json) throws JSONException, ReflectiveOperationException {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object object = constructor.newInstance();
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Body.class) || json.isNull(field.getName())) continue;
                field.setAccessible(true);
                field.set(object, value(field.getType(), json.get(field.getName())));
            }
        }
        return object;
    }

    private static Object value(Class<?> type, Object raw) throws JSONException, ReflectiveOperationException {
        if (type.isArray()) {
            JSONArray array = (JSONArray) raw;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) Array.set(result, i, value(type.getComponentType(), array.get(i)));
            }
            return result;
        }
        if (type == String.class) return String.valueOf(raw);
        // Any other field type, such as int or boolean, is cast to JSONObject here and fails as
        // REASON_BAD_CONTENT, while the Bridge library also fills number and boolean fields.
        return fromJson(type, (JSONObject) raw);
    }
}
