/*
 * Shows how much cache the app holds and lets the user clear it from a TV screen: three focusable
 * items each clear one kind of data, and a one-click button starts the wave animation. cacheSize
 * (the size text with its unit) and cacheSizeValue (the bare number) are read from CacheUtils in
 * onCreate and again after each clear, and the zero checks, the two size texts and setWaveProgress
 * all use them. onCreate must find the views and read the size before it builds the
 * WaveAnimationController, because the controller's starting level comes from that size. The
 * controller is given this activity. onCreate ends by setting the water level and starting the
 * drain, and onPause cancels both animations.
 */
package tv.pelbevex.migu.newappui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.math.BigDecimal;
import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.newappui.views.WaveView;
import tv.pelbevex.migu.newappui.views.WaveAnimationController;
import tv.pelbevex.migu.util.CacheUtils;
import tv.pelbevex.migu.util.Constants;

public class CleanCacheActivity extends FragmentActivity {

    /**
     * Shows the size inside the wave area in the custom font. setWaveProgress overwrites it with a
     * scaled value and restoreCacheText puts the full size text back.
     */
    private TextView parentText;
    private WaveView waveView;
    private WaveAnimationController waveAnimator;
    private Button cleanButton;
    private TextView cleanText;
    private TextView cleanTipsText;
    private RelativeLayout cacheImageLayout;
    private RelativeLayout playMessageLayout;
    private RelativeLayout searchCacheLayout;

    private ImageView pointOne;
    private ImageView pointTwo;
    private ImageView pointThree;

    private TextView listOneText;
    private TextView listTwoText;
    private TextView listThreeText;

    /**
     * cacheSize holds the text from CacheUtils.getCacheSize, for example "12.5MB". cacheSizeValue
     * holds only its number, because every click handler and setWaveProgress parse it with
     * Double.valueOf. Both are null until onCreate sets them.
     */
    private String cacheSize = null;
    private String cacheSizeValue = null;
    /**
     * Passed once to waveView.setWave in onCreate, together with the wave color.
     */
    private int waveStrength = 10;
    MainPanelLayoutEntry.listInfo listInfo;
    /**
     * Chosen only in onCreate from whether cacheSize contains "KB", and appended by
     * setWaveProgress. Later size reads do not change it.
     */
    String cacheUnit = "KB";

    /**
     * 设置缓存显示动画
     */
    public void setWaveProgress(int progressValue) {
        if (progressValue < 0) {
            progressValue = 0;
        }
        // cacheSizeValue is the cache size with its unit removed, and progressValue is a percent
        // with only the lower bound clamped. For example, "12.5" at 40 gives 5.0, shown as
        // "5.0MB".
        double allCache = Double.valueOf(cacheSizeValue) * progressValue / 100;
        // Rounds half up to two decimals, so 3.456 is shown as 3.46.
        double d1 = new BigDecimal(allCache).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        parentText.setText(d1 + cacheUnit);
    }

    /**
     * 恢复缓存显示
     */
    public void restoreCacheText() {
        // Writes back the full size text with its unit, replacing whatever number setWaveProgress
        // showed last.
        parentText.setText(cacheSize);
    }

    /**
     * 刷新显示
     */
    public void refreshCacheState() {
        // Clears search history, play cache and the files under CacheUtils, then reads the size
        // again and updates cacheSizeValue.
        MyApplication.searchHistory.clear();//删除搜索记录
        MyApplication.musicCache.clear();//删除播放缓存
        // The tip, all three points and all three item texts switch to the finished look at once,
        // whichever item has focus.
        cleanTipsText.setText(R.string.ok_cache);
        pointOne.setBackgroundResource(R.drawable.search_select_point);
        pointTwo.setBackgroundResource(R.drawable.search_select_point);
        pointThree.setBackgroundResource(R.drawable.search_select_point);
        listOneText.setTextColor(Color.parseColor("#fc82ce"));
        listTwoText.setTextColor(Color.parseColor("#fc82ce"));
        listThreeText.setTextColor(Color.parseColor("#fc82ce"));
        CacheUtils.clearCache(getApplicationContext());
        // The button label changes too, so the screen reads as done even if the size read below
        // fails.
        cleanButton.setText(R.string.ok_cache_s);
        // If reading the size fails, cacheSize keeps its previous text.
        try {
            cacheSize = CacheUtils.getCacheSize(getApplicationContext());
            cacheSizeValue = cacheSize.replace("KB", "").replace("MB", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block as well, so a failed read leaves the old size in this text.
        cleanText.setText("现在缓存" + cacheSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both wave animations so they don't keep running while the screen is paused.
        waveAnimator.cancelFill();
        waveAnimator.cancelDrain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_clean);
        // This may be null. Every analytics call below checks it first and skips the event when it
        // is null.
        listInfo = (MainPanelLayoutEntry.listInfo) MyApplication.takeTransfer("audio_track_panle_bi");
        cleanButton = (Button) findViewById(R.id.clean_btn);
        cleanTipsText = (TextView) findViewById(R.id.clean_tips);
        pointOne = (ImageView) findViewById(R.id.point_one);
        pointTwo = (ImageView) findViewById(R.id.point_two);
        pointThree = (ImageView) findViewById(R.id.point_three);
        cleanText = (TextView) findViewById(R.id.clean_text);
        parentText = (TextView) findViewById(R.id.parent_text);
        // Only parentText gets the custom font. The other texts keep the layout's font.
        parentText.setTypeface(MyApplication.getInstance().getCustomFont());
        waveView = (WaveView) findViewById(R.id.wave);
        waveView.setWave(waveStrength, Color.parseColor("#44FFFFFF"));
        // If reading the size throws, the fallback "0KB" sends onCreate into the KB branch with a
        // level of 0. The "0" value then makes every click below show the no-cache toast.
        try {
            cacheSize = CacheUtils.getCacheSize(getApplicationContext());
            // Only the KB and MB suffixes are stripped. Any other text left behind cannot be
            // parsed by the Double.valueOf calls that follow.
            cacheSizeValue = cacheSize.replace("KB", "");
            cacheSizeValue = cacheSizeValue.replace("MB", "");
        } catch (Exception e) {
            e.printStackTrace();
            cacheSize = "0KB";
            cacheSizeValue = "0";
        }
        cleanText.setText("现在缓存" + cacheSize);
        parentText.setText(cacheSize);
        if (cacheSize.contains("KB")) {
            cacheUnit = "KB";
            // KB and MB are put on the same scale of 500 per MB. For example, 2048 KB and 2 MB
            // both give 1000. The int cast truncates, so 1 KB gives 0.
            int kbCache = (int) ((Double.valueOf(cacheSizeValue) * 500) / 1024);
            // Both branches build the controller the same way. Only the scale of the level
            // differs.
            waveAnimator = new WaveAnimationController(waveView, CleanCacheActivity.this, kbCache);
        } else {
            cacheUnit = "MB";
            // In the MB case each MB counts 500, so "1.5MB" gives 750.
            int kbCache = (int) (Double.valueOf(cacheSizeValue) * 500);
            waveAnimator = new WaveAnimationController(waveView, CleanCacheActivity.this, kbCache);
        }

        listOneText = (TextView) findViewById(R.id.clean_list1);
        listTwoText = (TextView) findViewById(R.id.clean_list2);
        listThreeText = (TextView) findViewById(R.id.clean_list3);
        cacheImageLayout = (RelativeLayout) findViewById(R.id.iamge_cache);
        // Focus starts on the first cleanup item.
        cacheImageLayout.requestFocus();
        playMessageLayout = (RelativeLayout) findViewById(R.id.play_massge);
        searchCacheLayout = (RelativeLayout) findViewById(R.id.serch_cache);

        // The focus listener casts child 0 of the layout as the point and child 1 as a TextView.
        // If the layout changes that order, the cast fails. Focus gives the rose color and the
        // selected point, and losing focus gives gray and the unselected point.
        cacheImageLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((RelativeLayout) v).getChildAt(0).setBackgroundResource(R.drawable.search_select_point);
                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setTextColor(Constants.COLOR_ROSE);
                } else {
                    ((RelativeLayout) v).getChildAt(0).setBackgroundResource(R.drawable.select_point_out);
                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setTextColor(Color.parseColor("#bebebe"));
                }
            }
        });
        cacheImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the zero check, so it is logged even when there is
                // nothing to clear.
                if (listInfo != null) {
                    MusicAgent.onEvent(CleanCacheActivity.this, "event_secondary_click", buildEventParams(listInfo.NAME, "图片加载"));
                }
                // These zero checks compare against cacheSizeValue, which is updated whenever
                // the size is read again.
                double kbCache = Double.valueOf(cacheSizeValue);
                // This compares exactly against 0. A value such as "0.00" also parses to 0 and
                // shows the toast.
                if (kbCache == 0) {
                    Toast.makeText(CleanCacheActivity.this, "暂无缓存", Toast.LENGTH_SHORT).show();
                } else {
                    // This item clears only the files under CacheUtils, not the search or play
                    // records.
                    CacheUtils.clearCache(getApplicationContext());
                    try {
                        cacheSize = CacheUtils.getCacheSize(getApplicationContext());
                        cacheSizeValue = cacheSize.replace("KB", "").replace("MB", "");
                        // In this item the size label is updated inside the try block, so a failed
                        // read leaves cleanText unchanged while parentText below still shows the
                        // old cacheSize.
                        cleanText.setText("现在缓存" + cacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the read worked. On failure it shows the size read
                    // before the clear.
                    parentText.setText(cacheSize);
                    Toast.makeText(CleanCacheActivity.this, "已清理图片缓存", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same focus look as the image item, using the same child order.
        playMessageLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((RelativeLayout) v).getChildAt(0).setBackgroundResource(R.drawable.search_select_point);
                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setTextColor(Constants.COLOR_ROSE);
                } else {
                    ((RelativeLayout) v).getChildAt(0).setBackgroundResource(R.drawable.select_point_out);
                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setTextColor(Color.parseColor("#bebebe"));
                }
            }
        });
        // Same flow as the image item: log, check for zero, clear, read the size again, then
        // update both texts.
        playMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listInfo != null) {
                    MusicAgent.onEvent(CleanCacheActivity.this, "event_secondary_click", buildEventParams(listInfo.NAME, "播放记录"));
                }
                // Reads the value that the last size read left behind, which may be from any of
                // the other items.
                double kbCache = Double.valueOf(cacheSizeValue);
                if (kbCache == 0) {
                    Toast.makeText(CleanCacheActivity.this, "暂无缓存", Toast.LENGTH_SHORT).show();
                } else {
                    // This item clears only the play cache.
                    MyApplication.musicCache.clear();
                    try {
                        cacheSize = CacheUtils.getCacheSize(getApplicationContext());
                        cacheSizeValue = cacheSize.replace("KB", "").replace("MB", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the image item, both texts are set after the try block. A failed read
                    // leaves them showing the previous size.
                    cleanText.setText("现在缓存" + cacheSize);
                    parentText.setText(cacheSize);
                    Toast.makeText(CleanCacheActivity.this, "已清理播放记录缓存", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchCacheLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Like the other items, this one logs its event on click, not on focus change.
                if (hasFocus) {
                    ((RelativeLayout) v).getChildAt(0).setBackgroundResource(R.drawable.search_select_point);
                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setTextColor(Constants.COLOR_ROSE);
                } else {
                    ((RelativeLayout) v).getChildAt(0).setBackgroundResource(R.drawable.select_point_out);
                    ((TextView) ((RelativeLayout) v).getChildAt(1)).setTextColor(Color.parseColor("#bebebe"));
                }
            }
        });
        // Follows the play item's flow but clears only the search history.
        searchCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listInfo != null) {
                    MusicAgent.onEvent(CleanCacheActivity.this, "event_secondary_click", buildEventParams(listInfo.NAME, "搜索记录"));
                }
                // The zero check uses the CacheUtils size, not whether the search history has
                // entries.
                double kbCache = Double.valueOf(cacheSizeValue);
                if (kbCache == 0) {
                    Toast.makeText(CleanCacheActivity.this, "暂无缓存", Toast.LENGTH_SHORT).show();
                } else {
                    MyApplication.searchHistory.clear();//删除搜索记录
                    try {
                        cacheSize = CacheUtils.getCacheSize(getApplicationContext());
                        cacheSizeValue = cacheSize.replace("KB", "").replace("MB", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Like the play item, both texts are set after the try block and show the
                    // previous size if the read failed.
                    cleanText.setText("现在缓存" + cacheSize);
                    parentText.setText(cacheSize);
                    Toast.makeText(CleanCacheActivity.this, "已清理搜索记录缓存", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The button goes through the same zero check as the three items. With a non-zero value it
        // only starts the fill.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listInfo != null) {
                    MusicAgent.onEvent(CleanCacheActivity.this, "event_secondary_click", buildEventParams(listInfo.NAME, "一键清理"));
                }
                // Whether the button does anything depends on the cacheSizeValue left by the last
                // read, so it still works after a partial clean by one of the items.
                double kbCache = Double.valueOf(cacheSizeValue);
                if (kbCache == 0) {
                    Toast.makeText(CleanCacheActivity.this, "暂无缓存", Toast.LENGTH_SHORT).show();
                } else {
                    // The one-click clean only starts the fill animation here. Nothing in this
                    // handler clears data.
                    waveAnimator.startFill();
                }
            }
        });
        // The button uses its background color for focus: the darker pink when focused and the
        // lighter pink otherwise. The same lighter pink marks the items as done in
        // refreshCacheState.
        cleanButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cleanButton.setBackgroundColor(Color.parseColor("#cb2e8a"));
                } else {
                    cleanButton.setBackgroundColor(Color.parseColor("#fc82ce"));
                }
            }
        });
        // Sets the starting water level to 0.1 and then starts draining as soon as the screen
        // opens.
        waveAnimator.prepareWaterLevel(0.1f);//设置原始水位
        waveAnimator.startDrain();//开始抽水
    }

    /**
     * This matches the adapter's event builder and uses the same fixed event_num "805".
     */
    private HashMap<String, String> buildEventParams(String albumName, String productname) {
        // A new map is built for each event, so no event's parameters change another's.
        HashMap<String, String> params = new HashMap<>();
        params.put("product_name", productname);
        params.put("album_name", albumName);
        params.put("event_num", "805");
        return params;
    }
}
