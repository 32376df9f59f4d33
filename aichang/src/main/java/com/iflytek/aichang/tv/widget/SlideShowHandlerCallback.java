package com.iflytek.aichang.tv.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * Message 0 of a SlideShowImageView: shows the next image (fading from the one shown over the
 * transition time) and asks for the following one after the slide interval. While the show is
 * stopped it only marks a slide as pending, for start() to resume.
 */
class SlideShowHandlerCallback implements Handler.Callback {
    private final SlideShowImageView view;
    private int nextIndex;

    SlideShowHandlerCallback(SlideShowImageView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        view.pending = true;
        if (!view.running) {
            return true;
        }
        Drawable next = nextDrawable();
        if (next != null) {
            Drawable current = view.getDrawable();
            if (current instanceof TransitionDrawable) {
                TransitionDrawable previous = (TransitionDrawable) current;
                current = previous.getDrawable(previous.getNumberOfLayers() - 1);
            }
            if (current == null) {
                current = new ColorDrawable(0);
            }
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, next});
            transition.setCrossFadeEnabled(true);
            view.setImageDrawable(transition);
            transition.startTransition(view.transitionDuration);
        }
        view.handler.removeMessages(0);
        view.handler.sendEmptyMessageDelayed(0, view.slideInterval);
        return true;
    }

    /** The next image in turn, or the default one when there is none (null if that is unset). */
    private Drawable nextDrawable() {
        int size = view.imagePaths.size();
        for (int tries = 0; tries < size; tries++) {
            String path = view.imagePaths.get(nextIndex % size);
            nextIndex = (nextIndex + 1) % size;
            Bitmap bitmap = decode(path);
            if (bitmap != null) {
                return new BitmapDrawable(view.getResources(), bitmap);
            }
        }
        if (view.defaultBitmapRes != 0) {
            return view.getResources().getDrawable(view.defaultBitmapRes);
        }
        return null;
    }

    /** Decodes the file, halving it while it is more than twice the view's size. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (view.getWidth() > 0 && options.outWidth / (sample * 2) >= view.getWidth()
                && options.outHeight / (sample * 2) >= view.getHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
