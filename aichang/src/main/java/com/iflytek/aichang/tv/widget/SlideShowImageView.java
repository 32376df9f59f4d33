/*
 * An image view that keeps a list of image file paths and a running flag for a slideshow stretched
 * to fill the view. Stepping goes through a Handler whose callback, like the layout listener, is a
 * separate class given this view. start resends message 0 only when pending is set, while stop and
 * detaching remove any queued message 0.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlideShowImageView extends ImageView {
    List<String> imagePaths;
    int defaultBitmapRes;
    final int transitionDuration = 2000;
    int slideInterval = 10000;
    Handler handler;
    boolean running = true;
    boolean pending = false;



    public SlideShowImageView( Context context ) {
        super(context);
        init(context, null, 0);
    }

    public SlideShowImageView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SlideShowImageView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init( Context context, AttributeSet attrs, int defStyle ) {
        // This config switch doubles the interval from 10 to 20 seconds.
        if (AppConfig.slowSlideShow){
            slideInterval = 20000;
        }
        imagePaths = new ArrayList<String>();
        this.setScaleType(ScaleType.FIT_XY);
        addOnLayoutChangeListener(new SlideShowLayoutListener(this));
        handler = new Handler(new SlideShowHandlerCallback(this));
    }

    /**
     * 设置默认图像
     * @param bitmapRes
     */
    public void setDefaultBitmap(  int bitmapRes ){
        defaultBitmapRes = bitmapRes;
    }

    /**
     * 添加图像地址
     * @param imagePath
     */
    public void addImage(  String imagePath ){
        imagePaths.add(imagePath);
    }

    /**
     * 删除指定图像
     * @param imagePath
     */
    public void removeImage(  String imagePath ) {
        // Removes only the first equal path, so a path added twice remains once.
        imagePaths.remove(imagePath);
    }

    /**
     * 加载一个目录中的所有图片
     * @param paramString
     */
    public void addImagesFromDirectory(  String paramString ){
        // listFiles returns null for a missing or unreadable directory, and then nothing is added.
        // Subdirectories are skipped, and every other file is added whatever its type.
        File[] arrayOfFile = new File(paramString).listFiles();
        if (arrayOfFile != null) {
            for (File currentFile : arrayOfFile) {
                if (currentFile.isFile()) {
                    this.imagePaths.add(currentFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 开始幻灯效果
     */
    public void start(){
        running = true;
        if (pending) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 停止幻灯效果
     */
    public void stop(){
        running = false;
        handler.removeMessages(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here leaves no message 0 queued for a view that is no longer attached.
        stop();
    }
}
