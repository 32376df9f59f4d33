/*
 * Shows a music-video tile made of a Fresco image and a small icon. The icon shows either a static
 * play-video image or a running equalizer animation, and station records which one is shown.
 * Callers set the image with setImageUrl and switch the icon with setPlayImage, and getStation
 * reads the state back.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;

public class MainPanleMvBox extends BaseMusicItemView {
    View rootView;
    SimpleDraweeView boxImage;
    ImageView playImage;
    public int station;//1播放，0停止

    public MainPanleMvBox(Context context) {
        this(context, null);
    }

    public MainPanleMvBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPanleMvBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Inflating with this as the root attaches the layout straight into the box, so play_image
        // and box_image are looked up inside it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_panle_mvbox_dy, this);
        playImage = (ImageView) rootView.findViewById(R.id.play_image);
        boxImage = (SimpleDraweeView) rootView.findViewById(R.id.box_image);
    }

    public void setImageUrl(String imageUrl) {
        // A null URL is skipped, so whatever image was shown before stays in place.
        if (imageUrl != null) {
            imageUrl = ImageUrlUtil.resolve(imageUrl);
            boxImage.setImageURI(Uri.parse(imageUrl));
        }
    }

    public int getStation() {
        return station;
    }

    public void setPlayImage(boolean isPlaying) {
        if (isPlaying) {
            station = 1;
            playImage.setImageResource(R.drawable.ic_equalizer);
            // The equalizer is fetched again as an AnimationDrawable and started explicitly,
            // because setting the resource alone does not run its frames.
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_equalizer);
            playImage.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            station = 0;
            playImage.setImageResource(R.drawable.play_mv_icon);
        }
    }
}
