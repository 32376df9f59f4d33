/*
 * Lists live shows in one of three states fixed at construction: PERFORMED (follow button and
 * follower count), START (live notice or countdown) and END (replay, playback count). For START
 * the adapter keeps its own clock in currentTime, ticked once a second by a Handler; bind and the
 * per-cell countdown compare each show's start time against it. Focus reveals a cell's bottom
 * panel and its state-specific widgets, while a click either follows the show through
 * ApiRequests.playAttend or, when the play icon is visible, calls playLive, which picks a rate
 * level, requests a play URL and hands an MV to MvPlayManager. stopTimer clears isRunning, which
 * ends both the clock and any countdown at their next run.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.HashMap;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.MvPlayManager;
import tv.pelbevex.migu.newappui.activities.MiguLiveActivity;
import tv.pelbevex.migu.newappui.entity.LiveAttendEntry;
import tv.pelbevex.migu.newappui.entity.LiveDataEntry;
import tv.pelbevex.migu.newappui.views.recycler.TvListAdapter;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.DirectSpeedingUrlEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.TimeEntry;

public class LivingListAdapter extends TvListAdapter {


    private Context context;
    private ArrayList<LiveDataEntry.Live> dataList;
    private ArrayList<LiveAttendEntry.LiveAttend> attendList;
    private MiguLiveActivity.LiveStatus liveState;

    private String albumName;

    private MiguLiveActivity activity;
    /**
     * Rate value playLive prefers; it is compared with equals against each level's value.
     */
    private String   defaultRate = "4";
    /**
     * Guards playLive so only one play-URL request is in flight; cleared when there are no rate
     * levels and in both callbacks.
     */
    public boolean rateRequesting;
    /**
     * ratePosition and rateName are adapter-wide: playLive writes them before the request and its
     * success callback reads them into the MV.
     */
    private int ratePosition = 0;
    private String rateName = "";
    /**
     * Milliseconds clock used only for START comparisons; it stays 0 in the other states.
     */
    private long currentTime;
    private Handler handler;
    /**
     * Once stopTimer sets this false, the clock runnable and every countdown task stop reposting
     * themselves.
     */
    private boolean isRunning = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLivingHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LivingViewHolder) holder, position);
    }

    /**
     * A null list is stored but triggers no rebind, so visible cells keep their current follow
     * state until the next bind.
     */
    public void setAttendList(ArrayList<LiveAttendEntry.LiveAttend> liveAttendList) {
        this.attendList = liveAttendList;
        if (attendList != null) {
            notifyDataSetChanged();
        }
    }

    public LivingListAdapter(Context context, ArrayList<LiveDataEntry.Live> dataList, MiguLiveActivity activity, MiguLiveActivity.LiveStatus liveState, String albumName) {
        this.context = context;
        this.dataList = dataList;
        this.albumName = albumName;
        this.activity = activity;
        this.liveState = liveState;
        // Only START needs a clock. The device time is a first value. On success it is replaced by
        // the server timestamp and then advanced by 1000 ms each second. On error it stays at the
        // device time and is advanced the same way.
        if (liveState == MiguLiveActivity.LiveStatus.START) {
            currentTime = System.currentTimeMillis();
            ApiRequests.getServerTime(context, new ApiRequests.Callback<TimeEntry>() {
                @Override
                public void onSuccess(TimeEntry result) {
                    currentTime = result.l;
                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback, which is where each tick is posted.
                    handler = new Handler();
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                currentTime = currentTime + 1000;
                                Log.e("LivingListAdapter", "currentTime = " + currentTime);
                                // The runnable reposts itself every second while isRunning holds;
                                // once it is false the chain ends and nothing restarts it.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    };
                    handler.postDelayed(mRunnable, 1000);
                }

                @Override
                public void onError(String errMsg) {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                currentTime = currentTime + 1000;
                                handler.postDelayed(this, 1000);
                            }
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public LivingViewHolder createLivingHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the cell's layout params
        // while leaving attachment to the RecyclerView.
        View cellView = LayoutInflater.from(context).inflate(R.layout.living_item, parent, false);
        // Cells must be focusable for D-pad focus, which drives the focus and key listeners set in
        // bindItem.
        cellView.setFocusable(true);
        cellView.setFocusableInTouchMode(true);
        return new LivingViewHolder(cellView);
    }

    public void bindItem(final LivingViewHolder holder, final int position) {
        holder.startTimeText.setText(dataList.get(position).startTime);
        holder.titleText.setText(dataList.get(position).title);
        holder.introText.setText(dataList.get(position).intro);
        holder.coverImage.setImageURI(Uri.parse(dataList.get(position).pictureUrl));
        // Parsed once per bind and captured by the listeners below; only the START branches use
        // it.
        final long startMillis = AppUtils2.parseTimeMillis(dataList.get(position).startTime, "yyyy-MM-dd HH:mm:ss");
        if (liveState == MiguLiveActivity.LiveStatus.PERFORMED) {
            if (isAttended(dataList.get(position).id)) {
                holder.stateText.setText(context.getResources().getString(R.string.has_live_attend_notice));
                holder.attendStateIcon.setBackgroundResource(R.drawable.has_attention);
                holder.attendStateText.setText(context.getResources().getString(R.string.attended_live));
            } else {
                holder.stateText.setText(context.getResources().getString(R.string.no_live_attend_notice));
                holder.attendStateIcon.setBackgroundResource(R.drawable.add_attention);
                holder.attendStateText.setText(context.getResources().getString(R.string.attend_live));
            }
            holder.attendNumText.setText(dataList.get(position).attendNumber + "人关注");
        } else if (liveState == MiguLiveActivity.LiveStatus.START) {
            // Compared against the adapter clock at bind time; an upcoming show gets a placeholder
            // countdown, and real values appear only while the cell has focus.
            if (startMillis < currentTime) {
                holder.stateText.setText(context.getResources().getString(R.string.living_notice));
            } else {
                holder.stateText.setText(String.format(context.getResources().getString(R.string.text_living_count_down), "--:--:--"));

            }
            holder.attendNumText.setText(dataList.get(position).attendNumber + "人关注");
        } else if (liveState == MiguLiveActivity.LiveStatus.END) {
            // Replay counts as available only when both replay ids are non-empty; the focus
            // listener and click handler repeat this test through the play icon.
            if(!TextUtils.isEmpty(dataList.get(position).LOOK_BACK_PRODUCT_ID)&&!TextUtils.isEmpty(dataList.get(position).LOOK_BACK_CONTENT_ID)){
                holder.stateText.setText(context.getResources().getString(R.string.enter_live_back));
            }else{
                holder.stateText.setText(context.getResources().getString(R.string.wait_live_back));
            }
            holder.attendNumText.setText(dataList.get(position).playNumber + "次播放");
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The bottom panel is shown only while focused; INVISIBLE keeps its space in the
                // layout.
                holder.bottomLayout.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                if (liveState == MiguLiveActivity.LiveStatus.PERFORMED) {
                    holder.attendStateLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                } else if (liveState == MiguLiveActivity.LiveStatus.START) {
                    // The countdown runnable is built lazily and kept on the holder, so a focus
                    // loss can cancel exactly the instance that was posted.
                    if (holder.countdownTask == null) {
                        holder.countdownTask = new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning) {
                                    Log.e("LivingListAdapter", "startTime = " + dataList.get(position).startTime + "    currentTime = " + currentTime + "  pos = " + position);
                                    // Each run shows the time left and reposts itself after a
                                    // second, e.g. 65000 ms left is passed to
                                    // AppUtils2.formatDuration; once the clock reaches the start
                                    // it shows the live notice and the play icon and drops itself.
                                    if (startMillis > currentTime) {
                                        holder.stateText.setText(String.format(context.getResources().getString(R.string.text_living_count_down), AppUtils2.formatDuration(startMillis - currentTime)));

                                        holder.stateText.postDelayed(this, 1000);
                                    } else {
                                        holder.playStateIcon.setVisibility(View.VISIBLE);
                                        holder.stateText.removeCallbacks(this);
                                        holder.countdownTask = null;
                                        holder.stateText.setText(context.getResources().getString(R.string.living_notice));
                                    }
                                }
                            }
                        };
                    }
                    // On focus the first countdown update comes after one second, so until then
                    // the text set at bind stays; an already started show gets the live notice and
                    // play icon at once.
                    if (hasFocus) {
                        if (startMillis > currentTime) {
                            holder.stateText.postDelayed(holder.countdownTask, 1000);
                        } else {
                            holder.stateText.setText(context.getResources().getString(R.string.living_notice));
                            holder.playStateIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Blur hides the play icon, cancels any pending countdown and clears the
                        // field, so the next focus builds a new runnable from the current binding.
                        holder.playStateIcon.setVisibility(View.GONE);
                        holder.stateText.removeCallbacks(holder.countdownTask);
                        holder.countdownTask = null;
                    }
                } else if (liveState == MiguLiveActivity.LiveStatus.END) {
                    // Only items with both replay ids toggle the play icon with focus; for others
                    // it is left as it is.
                    if(!TextUtils.isEmpty(dataList.get(position).LOOK_BACK_PRODUCT_ID)&&!TextUtils.isEmpty(dataList.get(position).LOOK_BACK_CONTENT_ID))
                        holder.playStateIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("LivingListAdapter", "setOnKeyListener = ");

                    // On key-down, left on the first item and right on the last item are consumed
                    // so focus can't leave the list sideways.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                        result = true;
                        return result;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == dataList.size() - 1) {
                        result = true;
                        return result;
                    }


                }


                // Every other key, and every non-down event, goes to the inherited
                // itemKeyListener; without one the event is not consumed.
                if (itemKeyListener != null) {
                    result = itemKeyListener.onItemKey(v, keyCode, event);
                } else {
                    result = false;
                }

                return result;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click statistic is sent on every click, before the state check and whether
                // or not anything else happens.
                MusicAgent.onEvent(context, "event_secondary_click", buildClickParams(albumName, dataList.get(position).title));
                if (liveState == MiguLiveActivity.LiveStatus.PERFORMED) {
                    // Already followed shows ignore the click; following is one-way here.
                    if (!isAttended(dataList.get(position).id)) {
                        ApiRequests.playAttend(context, dataList.get(position).id, new ApiRequests.Callback<BaseEntry>() {
                            @Override
                            public void onSuccess(BaseEntry result) {
                                // Only oper_code "1" counts as success; any other code leaves the
                                // cell unchanged. On success a record is added to attendList so
                                // isAttended treats this show as followed.
                                if (result.oper_code.equals("1")) {
                                    holder.attendStateIcon.setBackgroundResource(R.drawable.has_attention);
                                    holder.attendStateText.setText(context.getResources().getString(R.string.attended_live));
                                    LiveAttendEntry.LiveAttend liveAttend = new LiveAttendEntry.LiveAttend();
                                    liveAttend.DIRECT_SEEDING_ID = dataList.get(position).id;
                                    int attendNum = 1;
                                    if (attendList == null)
                                        attendList = new ArrayList<LiveAttendEntry.LiveAttend>();
                                    attendList.add(liveAttend);
                                    // The shown count is the server value plus one, e.g. "12"
                                    // gives 13, or 1 when attendNumber is empty; a non-numeric
                                    // value makes parseInt throw.
                                    if (!TextUtils.isEmpty(dataList.get(position).attendNumber)) {
                                        attendNum = Integer.parseInt(dataList.get(position).attendNumber) + 1;

                                    }
                                    holder.attendNumText.setText(attendNum + "人关注");
                                }

                            }

                            @Override
                            public void onError(String errMsg) {
                                AppUtils2.showDialog(context, "关注失败", false);
                            }
                        });
                    }
                } else if (liveState == MiguLiveActivity.LiveStatus.START) {
                    // In START the play icon is visible only while the cell is focused and the
                    // show has started, so this test gates playback on both.
                    if (holder.playStateIcon.getVisibility() == View.VISIBLE) {
                        playLive(position);
                    }
                } else if (liveState == MiguLiveActivity.LiveStatus.END) {
                    if (holder.playStateIcon.getVisibility() == View.VISIBLE) {
                        // Before playing, the replay ids overwrite the item's productId and
                        // contentId in dataList, and the change stays there after this click.
                        dataList.get(position).productId = dataList.get(position).LOOK_BACK_PRODUCT_ID;
                        dataList.get(position).contentId = dataList.get(position).LOOK_BACK_CONTENT_ID;
                        playLive(position);
                    }
                }

            }
        });


    }

    private void playLive(final int position) {
        // While a request is pending, further calls are ignored.
        if (!rateRequesting) {
                rateRequesting = true;
                // An item with no rate levels plays nothing and releases the flag at once.
                if (dataList.get(position).rateLevel.size() == 0) {
                    rateRequesting = false;
                } else {
                    // Starts from the first rate level and switches to any level whose value
                    // equals defaultRate. There is no break, so the last match wins. ratePosition
                    // and rateName start from the first level and change only on a match.
                    dataList.get(position).currentRateLevel = dataList.get(position).rateLevel
                            .get(0).value;
                    ratePosition = 0;
                    rateName = dataList.get(position).rateLevel.get(0).name;

                    // For values "2", "4", "4" and defaultRate "4", ratePosition ends at 2; with
                    // no "4" it stays 0, at the first level.
                    for (int i = 0; i < dataList.get(position).rateLevel.size(); i++) {
                        if (dataList.get(position).rateLevel.get(i).value.equals(defaultRate)) {
                            dataList.get(position).currentRateLevel = dataList.get(position).rateLevel.get(i).value;
                            ratePosition = i;
                            rateName = dataList.get(position).rateLevel.get(i).name;
                        }
                    }


                    ApiRequests.getDirectSpeedingUrl(dataList.get(position), context, new ApiRequests.Callback<DirectSpeedingUrlEntry>() {
                        @Override
                        public void onSuccess(DirectSpeedingUrlEntry result) {
                            rateRequesting = false;
                            // A missing or empty play URL shows the same toast as a request error.
                            if (result.playurl != null && result.playurl.length() > 0) {

                                MVAlbumEntry.MV mv = new MVAlbumEntry.MV(result.playurl);
                                mv.ratePosition = ratePosition;
                                mv.rateName = rateName;
                                mv.CONTENT_ID = dataList.get(position).id;
                                mv.CONTENT_NAME = dataList.get(position).title;
                                mv.miguLive = true;
                                // A free value of "1" maps to PRICE "300"; any other value maps to
                                // "0".
                                if (dataList.get(position).free.equals("1")) {
                                    mv.PRICE = "300";
                                } else {
                                    mv.PRICE = "0";
                                }
                                mv.directseeding = dataList.get(position);
                                MusicAgent.onEvent(context, "event_click_telecast", buildPlayParams(mv));
                                // The shared player is given this context and activity before
                                // playMv, because it is a singleton used by other screens too.
                                MvPlayManager.getInstance().setContext(context);
                                MvPlayManager.getInstance().setActivity(activity);
                                MvPlayManager.getInstance().playMv(mv, "");

                            } else {
                                Toast.makeText(context, "暂时无法获取数据", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            rateRequesting = false;
                            Toast.makeText(context, "暂时无法获取数据", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
    }


    /*"album_name":"所属专辑名称",
        "product_name":"产品名称",
        "event_num":"805"*/
    private HashMap<String, String> buildClickParams(String albumName, String productName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_name", productName);
        params.put("album_name", albumName);
        params.put("event_num", "805");
        return params;
    }

    /**
     * Returns null only for a null MV. play_type is "3" in START and "4" otherwise, which from
     * playLive means END.
     */
    private HashMap<String, String> buildPlayParams(MVAlbumEntry.MV mv) {
        HashMap<String, String> params = null;
        if (mv != null) {
            params = new HashMap<>();
            params.put("singer_name", mv.ACTOR_NAME);
            params.put("product_name", mv.CONTENT_NAME);
            params.put("product_id", mv.CONTENT_ID);
            params.put("play_type", liveState==MiguLiveActivity.LiveStatus.START?"3":"4");
            params.put("event_num", "803");
            params.put("action_url", mv.toPlayUrl);
        }
        return params;
    }

    /**
     * Linear scan by show id; with no attend list every show counts as not followed.
     */
    private boolean isAttended(String id) {
        boolean result = false;
        if (attendList != null) {
            for (int i = 0; i < attendList.size(); i++) {
                if (attendList.get(i).DIRECT_SEEDING_ID.equals(id)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * One-way: nothing sets isRunning back to true, and callbacks already posted still run once
     * and then stop.
     */
    public void stopTimer() {
        isRunning = false;
    }

    /**
     * Each holder owns at most one countdown runnable, kept in countdownTask so the focus listener
     * can cancel it.
     */
    public class LivingViewHolder extends RecyclerView.ViewHolder {
        private TextView startTimeText;
        private TextView titleText;
        private TextView introText;
        private TextView stateText;
        private TextView attendNumText;
        private RelativeLayout bottomLayout;
        private SimpleDraweeView coverImage;
        private ImageView playStateIcon;
        private ImageView attendStateIcon;
        private TextView attendStateText;
        private LinearLayout attendStateLayout;
        private Runnable countdownTask;

        public LivingViewHolder(View itemView) {
            super(itemView);
            startTimeText = (TextView) itemView.findViewById(R.id.living_time);
            titleText = (TextView) itemView.findViewById(R.id.living_name);
            introText = (TextView) itemView.findViewById(R.id.living_info);
            stateText = (TextView) itemView.findViewById(R.id.live_state_intro);
            attendNumText = (TextView) itemView.findViewById(R.id.living_attention_num);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.living_bottom);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.living_image);
            playStateIcon = (ImageView) itemView.findViewById(R.id.living_play_state_image);
            attendStateIcon = (ImageView) itemView.findViewById(R.id.living_attend_state_image);
            attendStateText = (TextView) itemView.findViewById(R.id.living_attend_state_text);
            attendStateLayout = (LinearLayout) itemView.findViewById(R.id.living_attend_state);
        }
    }


}
