/*
 * Declares the Retrofit endpoints the app calls on its backend, each method returning a Call that
 * sends nothing until it is executed or enqueued. Every path is relative, so it resolves against
 * the base URL of the Retrofit instance that creates this interface. All requests except the
 * language list are form-encoded POSTs whose body keys come from the @Field names. Responses are
 * turned into the model types by the converter set on that Retrofit instance.
 */
package com.mirivio.mininews.webservices;

import com.mirivio.mininews.model.LangPojo;
import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.model.SettingPojo;
import com.mirivio.mininews.model.SuccessPojo;
import com.mirivio.mininews.model.TopicPojo;
import com.mirivio.mininews.model.UserPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DataAPI {

    @FormUrlEncoded
    @POST("get_url.php")
    Call<SettingPojo> getURL(@Field("tag") String tag);

    /**
     * The only GET, with no parameters, so it sends no request body.
     */
    @GET("get_language_list.php")
    Call<List<LangPojo>> getLang();


    /**
     * The paged news lists share language_id, page_no and last_date_time; every value, page number
     * included, is passed as a String and sent as text.
     */
    @FormUrlEncoded
    @POST("my_feed.php")
    Call<List<NewsPojo>> getNews(@Field("language_id") String language_id,
                                 @Field("page_no") String page_no,
                                 @Field("last_date_time") String last_date_time);

    @FormUrlEncoded
    @POST("get_category_list.php")
    Call<List<TopicPojo>> getTopics(@Field("language_id") String language_id);

    /**
     * Posts to add_user.php with device, FCM and language fields and is answered with a UserPojo.
     */
    @FormUrlEncoded
    @POST("add_user.php")
    Call<UserPojo> updateFCM(@Field("device_id") String device_id,
                                 @Field("fcm_id") String fcm_id,
                                 @Field("device_type") String device_type,
                                 @Field("language_id") String language_id);

    @FormUrlEncoded
    @POST("trending.php")
    Call<List<NewsPojo>> getTrending(@Field("language_id") String language_id,
                                 @Field("page_no") String page_no,
                                 @Field("last_date_time") String last_date_time);


    @FormUrlEncoded
    @POST("all_news.php")
    Call<List<NewsPojo>> getAllNews(@Field("language_id") String language_id,
                                 @Field("page_no") String page_no,
                                 @Field("last_date_time") String last_date_time);


    @FormUrlEncoded
    @POST("top_stories.php")
    Call<List<NewsPojo>> getTopStories(@Field("language_id") String language_id,
                                 @Field("page_no") String page_no,
                                 @Field("last_date_time") String last_date_time);

    @FormUrlEncoded
    @POST("news_by_category.php")
    Call<List<NewsPojo>> getCategoryNews(@Field("language_id") String language_id,
                                       @Field("category_id") String category_id,
                                       @Field("page_no") String page_no,
                                       @Field("last_date_time") String last_date_time);

    @FormUrlEncoded
    @POST("user_news_read.php")
    Call<SuccessPojo> sendReadNews(@Field("user_id") String user_id,
                                   @Field("news_id") String news_id);


    /**
     * Pages like the feeds but sends search_text where they send last_date_time.
     */
    @FormUrlEncoded
    @POST("search_news.php")
    Call<List<NewsPojo>> searchNews(@Field("language_id") String language_id,
                                    @Field("page_no") String page_no,
                                    @Field("search_text") String search_text);
}
