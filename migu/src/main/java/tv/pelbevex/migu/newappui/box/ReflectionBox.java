/*
 * Shows a Fresco image that, once loaded, is moved into a ReflectionView at a height the caller
 * gives. loadImage stores the height and starts the load. When the controller reports the final
 * image, it waits 500 ms and then updateLayout takes the image out of the container, puts it
 * inside the ReflectionView, and adds that view to the container in its place.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.views.ReflectionView;

public class ReflectionBox extends RelativeLayout{
    private SimpleDraweeView image;
    private ReflectionView reflectionView;
    private LinearLayout container;
    private int height;

    public ReflectionBox(Context context) {
        this(context,null);
    }

    public ReflectionBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReflectionBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_box_reflection, this);
        container = (LinearLayout) view.findViewById(R.id.layout_box_reflection_linear);
        // The ReflectionView is built here but stays detached until updateLayout, so until then
        // the bare image sits in the container.
        reflectionView = new ReflectionView(getContext());
        image = new SimpleDraweeView(getContext());
        container.addView(image);
    }

    public boolean enabled = false;

    public void loadImage(String url,int height){
        // The height is stored before loading because the delayed listener reads the field later,
        // and a second call before the first load finishes replaces it. A null URL keeps the
        // current controller and image.
        this.height = height;
        if (url != null){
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
            // Runs the base handling first, then defers the relayout by 500 ms on the image's
            // message queue.
            super.onFinalImageSet(id, imageInfo, anim);
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout(height);
                }
            }, 500);
        }
    };

    private void updateLayout(int height){
        // Removing all views detaches the image so that it can be handed to the ReflectionView
        // without a parent. It then fills the width at the stored height.
        container.removeAllViews();
        FrameLayout.LayoutParams reflectionParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        reflectionView.setContentView(image,reflectionParam);
        container.addView(reflectionView);
    }
}
