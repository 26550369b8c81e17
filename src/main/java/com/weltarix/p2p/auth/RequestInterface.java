/*
 * Retrofit declaration of one form-encoded POST that requests a peer token and emits the parsed
 * GetTokenBean through an RxJava Observable.
 */
package com.weltarix.p2p.auth;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RequestInterface {
    @FormUrlEncoded
    @POST("equipmentAppAction!p2pToken.action")
    Observable<GetTokenBean> getToken(@Field("phoneNo") String phoneNo, @Field("password") String password, @Field("equipmentno") String equipmentNo, @Field("key") String key, @Field("vi") String vi);
}
