package com.brivetor.stv.popvod.http.callback;

/**
 * Callback for a request result. onSuccess also receives the request's cache tag.
 */
public interface BaseRequest<T> {
    /**
     * 请求成功后返回对应实体
     *
     * @param result
     */
    void onSuccess(T result, String cacheTag);

    /**
     * 请求失败，返回错误信息
     *
     * @param error
     */
    void onError(String error);
}
