/*
 * Handles Firebase Cloud Messaging traffic: an incoming message can raise a news notification,
 * delete a stored news item or ask the app to refresh its topics, and a new token is registered
 * with the backend. onMessageReceived reads the "type" entry and tests the three cases
 * independently, so one message can trigger more than one. setNotification builds custom small and
 * big notification layouts, downloading the news picture when one is named, and posts them under a
 * fixed id. onNewToken hands the Android ID and token to sendfcm, which stores the returned user
 * id through M and broadcasts "updateStatus".
 */
package com.mirivio.mininews.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.mirivio.mininews.DBNews;
import com.mirivio.mininews.MainActivity;
import com.mirivio.mininews.R;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.UserPojo;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Rebuilt on each setNotification call; the fields keep the latest pair.
     */
    RemoteViews contentViewBig, contentViewSmall;
    /**
     * Set to this service before work starts so the Retrofit callback can write preferences
     * through it.
     */
    Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        context = this;
        // Starts as "" so the checks below can run when the payload has no "type" key; a key
        // mapped to null is why type is still tested for null.
        String type = "";

        if (remoteMessage.getData() != null) {

            Map<String, String> payload = remoteMessage.getData();

            if (payload.containsKey("type")) {
                type = payload.get("type");
            }
            // The user's notification switch, on by default, gates only the notification.
            if (M.isNotify(this)) {

                // All must hold: type "news", tag "new" or "update", send_notification "yes", and
                // language_id equal to the stored language id (default "1"). A news message for
                // another language therefore raises nothing.
                if (payload.containsKey("send_notification") && type != null && type.equals("news") && payload.containsKey("tag") && (payload.get("tag").equals("new") || payload.get("tag").equals("update")) && payload.get("send_notification").equals("yes") && payload.containsKey("language_id") && payload.get("language_id").equals(M.getLangId(this))) {
                    if (payload.containsKey("news_title")) {

                        String newstitle = payload.get("news_title");

                        String imagename = null;
                        if(payload.containsKey("news_image")) {
                            imagename = payload.get("news_image");
                        }

                        // An empty or blank data title falls back to the notification body when
                        // the message carries a notification part.
                        if ((newstitle == null || newstitle.trim().length() == 0) && remoteMessage.getNotification() != null) {
                            newstitle = remoteMessage.getNotification().getBody();
                        }

                        setNotification(imagename, newstitle);
                    }
                }

            }

            // A delete is applied whatever the notifications switch says.
            if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null && type != null && type.equals("news") && remoteMessage.getNotification().getBody().equals("delete")) {
                // Removes the locally stored item with that news_id; without the key nothing
                // happens.
                if (payload.containsKey("news_id")) {
                    String id = payload.get("news_id");
                    DBNews dbNews = new DBNews(this);
                    dbNews.deleteNewsById(id);
                }
            }

            if (type != null && type.equals("category")) {
                // Broadcast only; whichever receiver registered for "refreshTopics" does the
                // reload.
                Intent intent = new Intent("refreshTopics");
                sendBroadcast(intent);
            }

        }
    }

    private void setNotification(String bannerimg, String newstitle) {

        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {

            long currentTime = System.currentTimeMillis();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            contentViewBig = new RemoteViews(getPackageName(), R.layout.layout_notification_big);
            contentViewSmall = new RemoteViews(getPackageName(), R.layout.layout_notification);

            // The picture name is appended to news_url. The big view gets the downloaded picture,
            // null if the server lacks the file, and the small view gets the app's news icon; with
            // no picture name neither image is set.
            if (bannerimg != null && !bannerimg.isEmpty()) {
                URL imgUrl = new URL(AppConst.news_url + bannerimg);
                Bitmap bmp = null;
                // A picture missing on the server leaves the notification without it.
                try (InputStream inputStream = imgUrl.openConnection().getInputStream()) {
                    bmp = BitmapFactory.decodeStream(inputStream);
                } catch (FileNotFoundException e) {
                }
                Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_news);

                contentViewBig.setImageViewBitmap(R.id.image_app, bmp);
                contentViewSmall.setImageViewBitmap(R.id.image_app, bmp1);
            }

            // The title is set only when non-empty, otherwise the layouts keep their own text.
            if (newstitle != null && !newstitle.isEmpty()){
                contentViewBig.setTextViewText(R.id.title, newstitle);
                contentViewSmall.setTextViewText(R.id.title, newstitle);
            }

            // The app name serves as both channel id and channel name.
            String CHANNEL_ID = getResources().getString(R.string.app_name);
            // MainActivity opens when the notification is tapped.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, in, 0);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCustomContentView(contentViewSmall)
                    .setCustomBigContentView(contentViewBig)
                    .setContentTitle("Custom Notification")
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(CHANNEL_ID)
                    .setWhen(currentTime);

            // Channels exist only from API 26 on, so older systems skip this step.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                String channelName = CHANNEL_ID;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

                manager.createNotificationChannel(mChannel);
            }

            // The fixed id 1 means each new notification replaces the previous one instead of
            // adding another.
            manager.notify(1, notificationBuilder.build());

        } catch (FileNotFoundException e) {
        } catch (Throwable t) {
            // Any other failure, such as a network error while downloading the picture, is logged
            // and no notification is posted.
            Log.d(TAG, "Error parsing FCM message", t);
        }
    }

    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed token");
        context = this;
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sendfcm(android_id, token);
    }


    public void sendfcm(String android_id, String user_fcm_token) {

        // Sends the device id, token, platform "android" and current language id asynchronously;
        // the callback runs later.
        DataAPI service = APIService.createService(this, DataAPI.class);
        Call<UserPojo> myCall = service.updateFCM(android_id, user_fcm_token, "android", M.getLangId(this));
        myCall.enqueue(new Callback<UserPojo>() {
            @Override
            public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {
                if (response.isSuccessful()) {
                    UserPojo rootobj = response.body();
                    // Success is the string "1"; only then is the user id saved, when the reply
                    // carries a user record, and "updateStatus" broadcast.
                    if (rootobj != null && rootobj.getSuccess().equals("1")) {
                        if(rootobj.getUser_arr() != null) {
                            M.setUserId(rootobj.getUser_arr().getId(), context);
                        }
                        Intent intent = new Intent("updateStatus");
                        sendBroadcast(intent);
                    }
                } else {
                    Log.d(TAG, "error:" + response.code() + " " + response.errorBody());
                    // Also dismisses M's shared loading dialog if one is showing.
                    M.hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<UserPojo> call, Throwable t) {
                Log.d(TAG, "fail:" + t.getMessage());
            }
        });
    }

}
