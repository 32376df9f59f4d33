/*
 * A music-video version of the reflection tile. It uses the same delayed move of a Fresco image
 * into a ReflectionView, then pins a 48x48 play icon to the container's bottom-right corner.
 * setPlayImage switches that icon between a static play-video image and a running equalizer
 * animation, and records the choice in playState: 1 while playing, 0 otherwise.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.views.ReflectionView;

public class ReflectionMvBox extends RelativeLayout {
    private SimpleDraweeView image;
    private ReflectionView reflectionView;
    private RelativeLayout container;
    private ImageView playIcon;
    private int height;
    public int playState;

    public ReflectionMvBox(Context context) {
        this(context, null);
    }

    public ReflectionMvBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReflectionMvBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_reflection_mv, this);
        container = (RelativeLayout) view.findViewById(R.id.layout_box_reflection_linear);
        playIcon = (ImageView) view.findViewById(R.id.play_image);
        // playIcon ends up as a new ImageView created here, and it stays outside the container
        // until updateLayout adds it.
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.play_mv_icon);
        reflectionView = new ReflectionView(getContext());
        image = new SimpleDraweeView(getContext());
        playIcon.bringToFront();
        container.addView(image);
    }

    public boolean enabled = false;

    public void loadImage(String url, int height) {
        // As in the plain reflection box, the height is kept for the delayed relayout, and a null
        // URL leaves the current image unchanged.
        this.height = height;
        if (url != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                    .setUri(Uri.parse(url)).build();
            image.setController(controller);
        }
    }

    private ControllerListener<ImageInfo> controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            applyFinalImage(id, (ImageInfo) imageInfo, anim);
        }

        public void applyFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            // Waits 500 ms after the final image arrives before rebuilding the layout, so the icon
            // appears only after that.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout(height);
                }
            }, 500);
        }
    };

    private void updateLayout(int height) {
        container.removeAllViews();
        // The width is a fixed 357 pixels, because layout params take raw pixels, and the height
        // comes from loadImage.
        FrameLayout.LayoutParams reflectionParam = new FrameLayout.LayoutParams(357, height);
        reflectionView.setContentView(image, reflectionParam);
        container.addView(reflectionView);
        // The icon is 48x48 px with a 15 px right margin and a 75 px bottom margin. Here -1 equals
        // RelativeLayout.TRUE, so both rules anchor the icon to the bottom-right corner.
        LayoutParams layoutParams = new LayoutParams(48, 48);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
        layoutParams.setMargins(0, 0, 15, 75);
        // The icon is added after the ReflectionView, so it draws on top of it.
        container.addView(playIcon, layoutParams);
    }

    public void setPlayImage(boolean isPlaying) {
        if (isPlaying) {
            playState = 1;
            playIcon.setImageResource(R.drawable.ic_equalizer);
            // The drawable is fetched as an AnimationDrawable and started explicitly, because
            // setting the resource does not run its frames.
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_equalizer);
            playIcon.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            playState = 0;
            // Setting the static resource replaces the animation drawable, so the equalizer is no
            // longer shown.
            playIcon.setImageResource(R.drawable.play_mv_icon);
        }
    }
}
