/*
 * Binds search-result news items into RecyclerView rows: title, HTML description, footer lines, a
 * source line, and media shown as a single image, a swipeable gallery with dots, or a YouTube
 * thumbnail that becomes an embedded player. Share and bookmark actions sit in an action bar that
 * slides in and out when the row body is tapped, and each toggle posts a string event on EventBus.
 * Video rows are set up when they attach to the window and torn down when they detach, not during
 * bind. One player fragment and one player, held in adapter fields, are shared by all rows, so
 * starting a video in one row removes the player from any other. Bookmark state is read from and
 * written through DBNews.
 */
package com.mirivio.mininews.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivio.mininews.DBNews;
import com.mirivio.mininews.IFragmentManager;
import com.mirivio.mininews.NewsDetailActivity;
import com.mirivio.mininews.NewsFragment;
import com.mirivio.mininews.R;
import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.helper.ConnectionDetector;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.model.News_medium;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type; getItemViewType always returns it, and onCreateViewHolder inflates the
     * same layout whatever type is passed.
     */
    private static final int TYPE_ITEM = 1;

    Context context;

    /**
     * One player fragment for the whole adapter, not one per row: handleClick creates it and adds
     * it to the tapped row's container, and unBind or a later tap removes it and sets this back to
     * null.
     */
    YouTubePlayerSupportFragment youTubePlayerFragment;

    /**
     * Backing list, read by position in bind, attach, detach and getItemCount; the constructor and
     * updateFeeds store the caller's reference directly.
     */
    List<NewsPojo> tlist;
    /**
     * Used only to decide whether "onlywifi" autoplay may start a video.
     */
    ConnectionDetector connectionDetector;
    String TAG = SearchNewsListAdapter.class.getSimpleName();
    /**
     * Supplies the support FragmentManager that adds and removes the player fragment, and a
     * fragment from which fallback play intents are started.
     */
    private IFragmentManager fragmentManager;
    // The header that a tap shows and hides: "showSearchHeader" / "hideSearchHeader" here.
    String header = "SearchHeader";

    public SearchNewsListAdapter(List<NewsPojo> tlist, Context context, IFragmentManager fragmentManager) {
        super();
        this.context = context;
        this.tlist = tlist;
        connectionDetector = new ConnectionDetector(context);
        this.fragmentManager = fragmentManager;
    }
    public List<NewsPojo> getFeeds() { return tlist; }
    /**
     * Replaces the whole list and rebinds every row; no item-level change is reported, so
     * RecyclerView cannot animate individual items.
     */
    public void updateFeeds(List<NewsPojo> newsPojos) {
        this.tlist = newsPojos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_row, parent, false);
        return new ViewHolderPosts(v);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderPosts itemview = (ViewHolderPosts) holder;
        final NewsPojo newsPojo = tlist.get(position);
        itemview.tvtitle.setText(newsPojo.getMain_title());
        Spanned s ;
        // Blank or whitespace-only descriptions hide the view instead of leaving an empty line;
        // otherwise the HTML is parsed and its trailing whitespace is trimmed.
        if (newsPojo.getShort_description() != null && newsPojo.getShort_description().trim().length() > 0) {
            s = Html.fromHtml(newsPojo.getShort_description());
            CharSequence trimmed = trimTrailingWhitespace(s);
            itemview.tvdesc.setText(trimmed);
            itemview.tvdesc.setVisibility(View.VISIBLE);
        } else {
            itemview.tvdesc.setVisibility(View.GONE);
        }
        // Each footer line shows only when its text is non-blank; rows are recycled, so both
        // branches must set visibility.
        if (newsPojo.getRedirect_title1() != null && newsPojo.getRedirect_title1().trim().length() > 0) {
            itemview.tvfootertitle.setText(newsPojo.getRedirect_title1());
            itemview.tvfootertitle.setVisibility(View.VISIBLE);
        } else {
            itemview.tvfootertitle.setVisibility(View.GONE);
        }

        if (newsPojo.getRedirect_title2() != null && newsPojo.getRedirect_title2().trim().length() > 0) {
            itemview.tvfootersubtitle.setText(newsPojo.getRedirect_title2());
            itemview.tvfootersubtitle.setVisibility(View.VISIBLE);
        } else {
            itemview.tvfootersubtitle.setVisibility(View.GONE);
        }

        // With a source, the line reads the swipe-left-at text followed by the name; without one,
        // only the swipe-left text.
        if (newsPojo.getSource_name() != null && newsPojo.getSource_name().trim().length() > 0) {
            itemview.tvsource.setText(context.getString(R.string.swpie_left_at) + newsPojo.getSource_name());
        } else {
            itemview.tvsource.setText(context.getString(R.string.swipe_left));
        }
        String mediaType = "";
        List<News_medium> newsMedia = null;

        // A row with no media type keeps the media frame's space but hides it (INVISIBLE, not
        // GONE). Any non-blank type makes the frame visible, but only "image" is filled here;
        // "youtube_url" rows are filled in onViewAttachedToWindow.
        if (newsPojo.getMedia_type() != null && newsPojo.getMedia_type().trim().length() > 0) {
            itemview.flmedia.setVisibility(View.VISIBLE);
            mediaType = newsPojo.getMedia_type();

            // Images hide the player frame and play icon. Example: one media item goes to the
            // single ImageView; three items go to the gallery pager with three dots.
            if (mediaType.equals("image")) {
                itemview.fl.setVisibility(View.GONE);
                itemview.ivplay.setVisibility(View.GONE);
                newsMedia = newsPojo.getNews_media();
                if (newsMedia != null && newsMedia.size() > 0) {
                    if (newsMedia.size() == 1) {
                        itemview.flgallery.setVisibility(View.GONE);
                        itemview.iv.setVisibility(View.VISIBLE);
                        // A row that showed a video before keeps no play tap.
                        itemview.iv.setOnClickListener(null);
                        itemview.iv.setClickable(false);
                        // The image address is AppConst.news_url with the first item's image name
                        // appended.
                        Picasso.get().
                                load(AppConst.news_url + newsMedia.get(0).getImage_name())
                                .into(itemview.iv);
                    } else {
                        itemview.iv.setVisibility(View.GONE);
                        setImages(newsMedia, itemview);
                    }
                }
            }
        } else {
            itemview.flmedia.setVisibility(View.INVISIBLE);
        }

        // The lldata tag is "0" while the action bar is hidden and "1" while shown, and each tap
        // flips it. The isOrWillBeHidden and isOrWillBeShown checks avoid restarting an animation
        // that is already heading the same way.
        itemview.lldata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemview.lldata.getTag().equals("0")) {
                    if (isOrWillBeHidden(itemview.llaction)) {
                        show(itemview.llaction);
                    }
                    // The string event tells listeners to show or hide the header in step with
                    // this row's action bar.
                    EventBus.getDefault().post("show" + header);
                    itemview.lldata.setTag("1");
                } else {
                    if (isOrWillBeShown(itemview.llaction)) {
                        // The bar slides down by its own height and then becomes INVISIBLE.
                        hide(itemview.llaction, itemview.llaction.getHeight());
                    }
                    EventBus.getDefault().post("hide" + header);
                    itemview.lldata.setTag("0");
                }
            }
        });

        itemview.tvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source line is hidden only while the drawing cache is built, so the shared
                // picture leaves it out; it is then shown again.
                itemview.tvsource.setVisibility(View.GONE);
                itemview.lldata.setDrawingCacheEnabled(true);
                itemview.lldata.buildDrawingCache();
                Bitmap bitmap = itemview.lldata.getDrawingCache();
                itemview.tvsource.setVisibility(View.VISIBLE);
                try {
                    // The snapshot goes to the app's own cache directory, which needs no storage
                    // permission; FileProvider then exposes it as a content URI.
                    File cachePath = new File(context.getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    File newFile = new File(context.getCacheDir(), "images");
                    File imagePath = new File(newFile, "image.png");
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie under a path that provider shares; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.mininews.app.fileprovider", imagePath);

                    if (contentUri != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                        // The MIME type comes from the content resolver for that URI.
                        shareIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Sets the icon, the tag and the title color from the stored bookmark state before any
        // tap.
        updateBookmark(itemview.tvbookmark, itemview.tvtitle,newsPojo.getId());

        // The tag is "no" when the item is already bookmarked and "yes" when it is not. The click
        // passes the pre-tap tag to DBNews and then re-reads the database, so the toast follows
        // the new state. Example: an unbookmarked row has tag "yes"; the tap passes "yes", and if
        // the refresh then finds a bookmark, the tag becomes "no" and the "added" toast shows.
        itemview.tvbookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBNews dbNews=new DBNews(context);
                dbNews.updateBookmark(newsPojo.getId(), itemview.tvbookmark.getTag().toString());
                updateBookmark(itemview.tvbookmark, itemview.tvtitle,newsPojo.getId());
                if (itemview.tvbookmark.getTag().toString().equals("no")) {
                    M.showToast(context, context.getString(R.string.bookmark_add));
                } else {
                    M.showToast(context, context.getString(R.string.bookmark_remove));
                }
                // Listeners receive this string event after every toggle.
                EventBus.getDefault().post("updateBookmark");
            }
        });

        itemview.tvtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title toggles the bookmark exactly as tapping the icon does.
                itemview.tvbookmark.performClick();
            }
        });

        itemview.llfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer opens the detail screen and passes the item's redirect link in the
                // "url" extra.
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("url", newsPojo.getRedirect_link());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tlist.size();
    }

    /**
     * Holds one row's views. The constructor sets the action bar to GONE and the tap tag to "0"
     * once per holder, and onBindViewHolder does not reset them, so a recycled row keeps the bar
     * state it had.
     */
    public class ViewHolderPosts extends RecyclerView.ViewHolder {
        TextView tvtitle,tvsource, tvdesc, tvbookmark, tvshare, tvfootersubtitle, tvfootertitle;
        FrameLayout flgallery,fl,flmedia;
        ImageView iv,ivplay;
        LinearLayout llindicators;
        ViewPager vpgallery;
        LinearLayout llfooter, llaction, lldata, llmain;

        public ViewHolderPosts(View v) {
            super(v);
            tvtitle = v.findViewById(R.id.tvtitle);
            tvfootersubtitle = v.findViewById(R.id.tvfootersubtitle);
            tvfootertitle = v.findViewById(R.id.tvfootertitle);
            tvdesc = v.findViewById(R.id.tvdesc);
            tvsource = v.findViewById(R.id.tvsource);
            tvshare = v.findViewById(R.id.tvshare);
            tvbookmark = v.findViewById(R.id.tvbookmark);
            flgallery = v.findViewById(R.id.flgallery);
            flmedia = v.findViewById(R.id.flmedia);
            vpgallery = v.findViewById(R.id.vp);
            iv = v.findViewById(R.id.iv);
            ivplay = v.findViewById(R.id.ivplay);
            llindicators = v.findViewById(R.id.llindicators);
            llfooter = v.findViewById(R.id.llfooter);
            llaction = v.findViewById(R.id.llaction);
            llaction.setVisibility(View.GONE);
            lldata = v.findViewById(R.id.lldata);
            lldata.setTag("0");
            // fl is the container the embedded player is added to.
            fl = v.findViewById(R.id.youtube_fragment);
            llmain = v.findViewById(R.id.main_content);
        }
    }

    /**
     * Video rows are set up here rather than in onBindViewHolder: the row gets its thumbnail, play
     * icon and tap handler, and autoplay may start at once.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        int currentPos = holder.getAdapterPosition();
        NewsPojo newsPojo = tlist.get(currentPos);
        if (newsPojo.getMedia_type() != null && newsPojo.getMedia_type().trim().length() > 0) {
            String mediaType = newsPojo.getMedia_type();
            if (mediaType.equals("youtube_url")) {
                String url = newsPojo.getMedia_url();
                // The id comes from the media URL; a null id still binds the tap, which then only
                // reveals the empty player frame.
                String videoid = getYouTubeVideoId(url);
                ViewHolderPosts viewHolderPosts = (ViewHolderPosts) holder;
                viewHolderPosts.iv.setVisibility(View.VISIBLE);
                viewHolderPosts.ivplay.setVisibility(View.VISIBLE);
                viewHolderPosts.flgallery.setVisibility(View.GONE);
                viewHolderPosts.fl.setVisibility(View.GONE);
                if (videoid != null) {
                    String img_url = "http://img.youtube.com/vi/" + videoid + "/0.jpg"; // this is link which will give u thumnail image of that video
                    Picasso.get().load(img_url).into(viewHolderPosts.iv);
                }
                bindVideo(viewHolderPosts, fragmentManager, videoid, newsPojo.getMedia_url());
            }
        }
    }

    /**
     * Leaving the window tears down the shared player for video rows only, so a playing video that
     * scrolls off screen stops and is removed.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // The position is looked up in the current list; detaching relies on the item still being
        // present at that position. After notifyDataSetChanged only the layout position is known.
        int currentPos = holder.getLayoutPosition();
        NewsPojo newsPojo = tlist.get(currentPos);
        if (newsPojo.getMedia_type() != null && newsPojo.getMedia_type().trim().length() > 0) {
            String mediaType = newsPojo.getMedia_type();
            if (mediaType.equals("youtube_url"))
                unBind((ViewHolderPosts) holder, fragmentManager);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    private void bindVideo(final ViewHolderPosts viewHolder, final IFragmentManager fragmentManager, final String videoId, final String url) {
        // The row's view tagged "yt_video" gets an id equal to the adapter position plus a fixed
        // offset, and handleClick adds the player fragment under that same id. Rows attached at
        // the same time therefore have different container ids; for example, position 3 gets the
        // offset plus 3.
        View v = viewHolder.itemView.findViewWithTag("yt_video");
        if (v != null) {
            v.setId(viewHolder.getAdapterPosition() + 147258369);
        }
        handleClick(viewHolder, fragmentManager, videoId, url);
    }

    /**
     * The player from the last successful initialize; null before that and after any release.
     */
    YouTubePlayer youTubePlayer;
    /**
     * Installs the thumbnail tap that turns the row into a player, then may fire that tap itself
     * when the autoplay setting allows.
     */
    private void handleClick(final ViewHolderPosts viewHolder, final IFragmentManager fragmentManager, final String videoId, final String url) {
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail and play icon give way to the player frame before any check, so
                // the frame stays visible even when the tap ends in an external app or the id is
                // empty.
                viewHolder.iv.setVisibility(View.GONE);
                viewHolder.fl.setVisibility(View.VISIBLE);
                viewHolder.ivplay.setVisibility(View.GONE);
                if (TextUtils.isEmpty(videoId))
                    return;

                // Embedded playback needs both the YouTube app and its API service. Otherwise the
                // video goes to the YouTube app by intent, or failing that to any viewer of the
                // raw URL.
                if (YouTubeIntents.isYouTubeInstalled(v.getContext()) && YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(v.getContext()) == YouTubeInitializationResult.SUCCESS) {
                    // A frame that already holds the player is left alone, so repeated taps do not
                    // restart the video.
                    if (viewHolder.fl.getChildCount() == 0) {
                        if (youTubePlayerFragment == null) {
                            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                        }
                        // If the shared fragment is attached, possibly in another row, its player
                        // is released first. The fragment is then removed, and
                        // executePendingTransactions carries out the removal at once, before the
                        // new add is queued.
                        if (youTubePlayerFragment.isAdded()) {
                            if (youTubePlayer != null) {
                                // If pause throws, release is tried again on its own and any error
                                // from that retry is swallowed; either way the field is cleared.
                                try {
                                    youTubePlayer.pause();
                                    youTubePlayer.release();
                                } catch (Exception e) {
                                    if (youTubePlayer != null) {
                                        try {
                                            youTubePlayer.release();
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                                youTubePlayer = null;
                            }
                            fragmentManager.getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
                            fragmentManager.getSupportFragmentManager().executePendingTransactions();
                            // A fresh instance is created after a removal instead of re-adding the
                            // removed one.
                            youTubePlayerFragment = null;
                        }
                        if (youTubePlayerFragment == null) {
                            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                        }
                        // The transaction is committed asynchronously, while initialize runs
                        // straight after on the same fragment instance. The animations are set
                        // before the add, so that they apply to it.
                        fragmentManager.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                .add(viewHolder.getAdapterPosition() + 147258369, youTubePlayerFragment)
                                .commit();
                        // Initialization finishes later. On success the player is stored in the
                        // shared field, loads the video and has its fullscreen control flags
                        // cleared, and its fullscreen listener does nothing.
                        youTubePlayerFragment.initialize(AppConst.ANDROID_YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer vPlayer, boolean wasRestored) {
                                youTubePlayer = vPlayer;
                                youTubePlayer.loadVideo(videoId);
                                youTubePlayer.setFullscreenControlFlags(0);
                                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                    @Override
                                    public void onFullscreen(boolean b) {
                                    }
                                });
                            }

                            @Override
                            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                                Log.e(TAG, result.name());
                                if (YouTubeIntents.canResolvePlayVideoIntent(fragmentManager.getSupportFragment().getContext())) {
                                    fragmentManager.getSupportFragment().startActivity(YouTubeIntents.createPlayVideoIntent(fragmentManager.getSupportFragment().getContext(), videoId));
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    fragmentManager.getSupportFragment().startActivity(intent);
                                }
                            }
                        });
                    }
                } else if (YouTubeIntents.canResolvePlayVideoIntent(v.getContext())) {
                    fragmentManager.getSupportFragment().startActivity(YouTubeIntents.createPlayVideoIntent(v.getContext(), videoId));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    fragmentManager.getSupportFragment().startActivity(intent);
                }
            }
        });
        // With "on", every video row plays as soon as it attaches; with "onlywifi", only when
        // connected over Wi-Fi; any other value waits for a tap. Because the player is shared, a
        // row that autoplays takes it away from a row already playing.
        if (M.getAutoPlay(context).equals("on")) {
            viewHolder.iv.performClick();
        } else if (M.getAutoPlay(context).equals("onlywifi") && connectionDetector.isConnectingToInternet() && connectionDetector.isWifi()) {
            viewHolder.iv.performClick();
        }
    }

    /**
     * Acts only when this row's frame holds a child and the shared fragment is added. It releases
     * the player as handleClick does and removes the fragment synchronously, leaving both fields
     * null so the next tap starts fresh.
     */
    public void unBind(final ViewHolderPosts viewHolder, final IFragmentManager fragmentManager) {
        if (viewHolder.fl.getChildCount() > 0 && youTubePlayerFragment != null && youTubePlayerFragment.isAdded()) {
            if (youTubePlayer != null) {
                try {
                    youTubePlayer.pause();
                    youTubePlayer.release();
                } catch (Exception e) {
                    if (youTubePlayer != null) {
                        try {
                            youTubePlayer.release();
                        } catch (Exception ex) {
                        }
                    }
                }
                youTubePlayer = null;
            }
            fragmentManager.getSupportFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
            fragmentManager.getSupportFragmentManager().executePendingTransactions();
            youTubePlayerFragment = null;
        }
    }

    /**
     * A bookmarked item gets the filled icon, tag "no" and a blue title; any other item gets the
     * empty icon, tag "yes" and the normal text color. A new DBNews is created on each call.
     */
    private void updateBookmark(TextView tvbookmark, TextView tvtitle,String id) {
        DBNews dbNews = new DBNews(context);
        if (dbNews.checkBookmark(id)) {
            tvbookmark.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bookmark, 0, 0);
            tvbookmark.setTag("no");
            tvtitle.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            tvbookmark.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unbookmark, 0, 0);
            tvbookmark.setTag("yes");
            tvtitle.setTextColor(context.getResources().getColor(R.color.primary_text));
        }
    }

    /**
     * The "v" query parameter is tried first, so a watch URL with v=ID yields ID directly; only
     * when that parameter is absent does the regex run. Null or empty input returns null.
     */
    public static String getYouTubeVideoId(String youtubeUrl) {
        if (youtubeUrl != null) {
            if (youtubeUrl.length() > 0) {
                Uri uri = Uri.parse(youtubeUrl);

                String videoId = uri.getQueryParameter("v");

                if (videoId == null) {
                    videoId = parseYoutubeVideoId(youtubeUrl);
                }

                return videoId;

            }
        }

        return null;
    }

    public static String parseYoutubeVideoId(String youtubeUrl) {

        // Group 7 captures the text after one of the markers youtu.be/, v/, /u/w/, embed/ or
        // watch?, up to the first #, & or ?. The dot in youtu.be is not escaped, so it matches any
        // character.
        String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";

        if (youtubeUrl != null) {
            if (youtubeUrl.trim().length() > 0) {
                // Only strings starting with "http" are matched; anything else returns null.
                if (youtubeUrl.startsWith("http")) {
                    Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = compiledPattern.matcher(youtubeUrl);

                    if (matcher.matches()) {
                        String found = matcher.group(7);
                        if (found != null) {
                            // An 11-character capture is returned as is, and a 10-character one is
                            // returned with "v" in front; any other length returns null.
                            if (found.length() == 11) {
                                return found;
                            } else if (found.length() == 10) {
                                return "v" + found;
                            }
                        }
                    } else {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Example: "ab\n\n" has length 4, so i starts at 3, steps past the two newlines and stops at 1
     * on 'b', and subSequence(0, 2) returns "ab". All-whitespace input leaves i at -1 and returns
     * an empty sequence; null returns "".
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";

        int i = source.length();

        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * Each bind gives the gallery pager a new ImagesAdapter over the media list, returns it to the
     * first page and builds one indicator dot per page.
     */
    void setImages(List<News_medium> newsMedia, final ViewHolderPosts itemview) {
        itemview.flgallery.setVisibility(View.VISIBLE);
        ImagesAdapter imagesAdapter = new ImagesAdapter(context, newsMedia);
        itemview.vpgallery.setAdapter(imagesAdapter);
        itemview.vpgallery.setCurrentItem(0);

        final ImageView[] finalDots;
        final int dotsCount = imagesAdapter.getCount();
        itemview.llindicators.setVisibility(View.VISIBLE);
        itemview.flgallery.setVisibility(View.VISIBLE);
        finalDots = setUiPageViewController(dotsCount, itemview);
        // setOnPageChangeListener replaces the recycled row's previous listener. On each page
        // change every dot is reset, then the current page's dot is marked; position must be below
        // dotsCount.
        itemview.vpgallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (finalDots != null) {
                    for (int i = 0; i < dotsCount; i++) {
                        finalDots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.nonselecteditem_dot));
                    }
                    finalDots[position].setImageDrawable(context.getResources().getDrawable(R.drawable.selecteditem_dot));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private ImageView[] setUiPageViewController(int dotsCount, ViewHolderPosts itemview) {
        ImageView dots[] = new ImageView[dotsCount];
        // Dots left by a recycled row are removed first. The margins are 5 pixels, not dp, and
        // marking dots[0] requires at least one page.
        itemview.llindicators.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this.context);
            dots[i].setImageDrawable(this.context.getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            itemview.llindicators.addView(dots[i], params);
        }
        dots[0].setImageDrawable(this.context.getResources().getDrawable(R.drawable.selecteditem_dot));
        return dots;
    }

    /**
     * One of NewsFragment's ANIM_STATE_* values. It is a single field shared by every row, not kept
     * for each view.
     */
    private int animState = NewsFragment.ANIM_STATE_NONE;

    /**
     * A visible view counts as hidden only while a hide is running; a view that is not visible
     * counts as hidden unless a show is running. Because animState is shared, another row's
     * animation can change this answer.
     */
    private boolean isOrWillBeHidden(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return animState == NewsFragment.ANIM_STATE_HIDING;
        } else {
            return animState != NewsFragment.ANIM_STATE_SHOWING;
        }
    }

    /**
     * The mirror of isOrWillBeHidden: a hidden view counts as shown only while a show runs, and a
     * visible one counts as shown unless a hide runs.
     */
    private boolean isOrWillBeShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return animState == NewsFragment.ANIM_STATE_SHOWING;
        } else {
            return animState != NewsFragment.ANIM_STATE_HIDING;
        }
    }

    /**
     * Slides the view down by offset over 220 ms, cancelling any running animation first. The view
     * stays visible during the slide and becomes INVISIBLE, not GONE, only if the slide ends
     * without being cancelled, so a show that interrupts it leaves the view visible.
     */
    private void hide(final View view, float offset) {
        view.animate().cancel();
        view.animate()
                .translationY(offset)
                .setInterpolator(NewsFragment.INTERPOLATOR)
                .setDuration(220)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean isCanceled = false;

                    @Override
                    public void onAnimationStart(Animator animator) {
                        animState = NewsFragment.ANIM_STATE_HIDING;
                        isCanceled = false;
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isCanceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animState = NewsFragment.ANIM_STATE_NONE;
                        if (!isCanceled) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Slides the view back to translationY 0 over 220 ms and makes it visible as the animation
     * starts. No cancel flag is needed, because the view stays visible however the animation ends.
     */
    private void show(final View view) {
        view.animate().cancel();
        view.animate()
                .translationY(0)
                .setInterpolator(NewsFragment.INTERPOLATOR)
                .setDuration(220)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        animState = NewsFragment.ANIM_STATE_SHOWING;
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animState = NewsFragment.ANIM_STATE_NONE;
                    }
                });
    }

}
