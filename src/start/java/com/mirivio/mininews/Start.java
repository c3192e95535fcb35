package com.mirivio.mininews;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivio.mininews.stub.NewsServer;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the stand-in news server on 127.0.0.1, the
 * providers that the manifest declares, then the manifest's launcher activity. It prints what each
 * screen shows and writes a PNG of it under target/. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The host's part: the news server, the app's server setting (the backend's root), and the
     * declared providers. The host's network is this machine alone, so images from elsewhere fail
     * at once. AppConst reads the setting once, as a process would: later runs in this JVM start
     * their server on the same port.
     */
    public static NewsServer host() throws Exception {
        String root = System.getProperty("mininews.server");
        NewsServer server = NewsServer.start(root == null ? 0 : URI.create(root).getPort());
        System.setProperty("mininews.server", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        // As in a new process, FileProvider has no paths yet: each run has its own data folder.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new OkHttp3Downloader(
                new OkHttpClient.Builder().dns(host -> {
                    if (host.equals("127.0.0.1")) {
                        return Dns.SYSTEM.lookup(host);
                    }
                    throw new UnknownHostException(host + " is not on this machine");
                }).build())).build());
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        return server;
    }

    /**
     * Runs the main looper until the requests in flight have been answered and handled, advancing
     * the clock past Picasso's 200 ms batch delay so that pictures arrive too.
     */
    public static void settle(NewsServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int seen = -1;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(60);
            int now = server.requests().size();
            quiet = now == seen && shadowOf(android.os.Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            seen = now;
        }
    }

    @Test
    public void start() throws Exception {
        NewsServer server = host();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(server);
        Activity next = activity;
        if (activity instanceof SplashScreen && ((SplashScreen) activity).customDailog != null) {
            View guide = ((SplashScreen) activity).customDailog.getDialog().getWindow().getDecorView();
            show("guide", guide);
            guide.findViewById(R.id.tvcountine).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(server);
        }
        show(next.getClass().getSimpleName(), next.getWindow().getDecorView());
        if (next instanceof MainActivity) {
            ((MainActivity) next).viewPager.setCurrentItem(0);
            settle(server);
            show("home", next.getWindow().getDecorView());
        }
        server.stop();
    }

    static void show(String name, View root) throws Exception {
        System.out.println("== screen: " + name);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   written: " + file);
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
