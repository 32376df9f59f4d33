/*
 * Shows a loading layout with a rotating icon and a hint text, starting the rotation when the view
 * becomes VISIBLE and clearing the icon's animation for any other visibility.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.challenge.widget.RotateImageView;

/** 加载图片，显示为一个转动的图标 **/
public class LoadingImage extends RelativeLayout {

    private RotateImageView rotateIcon;
    
    private TextView hintText;
    
    public LoadingImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        View loadingView = View.inflate(context, R.layout.layout_loading_view, null);
        
        addView(loadingView);
        
        // The lookups run after addView, so findViewById finds the ids inside the inflated child.
        rotateIcon = (RotateImageView) findViewById(R.id.iv_loading);
        hintText = (TextView) findViewById(R.id.dialog_content_tv);
        
    }
    
    public void setHintText(String hint) {
        hintText.setText(hint);
    }

    public void setHintText(int resourceId) {
        hintText.setText(resourceId);
    }
    
    /**
     * Going through setVisibility is what starts or stops the spinner; changing the visibility of
     * a parent does not call this method.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            rotateIcon.startRotating();
        } else {
            rotateIcon.clearAnimation();
        }
    }
}
