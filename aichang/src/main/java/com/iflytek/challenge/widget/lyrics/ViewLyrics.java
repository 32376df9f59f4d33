/*
 * Frame layout that hosts lyric display. It creates a LyricsController bound to itself and a
 * full-size LyricsView driven by that controller. Lyric lines then reach the controller either
 * parsed from a Reader or supplied as a ready list. AppConfig.lyricsAtBottom is read once, at
 * construction, and sets both the controller gravity and the view's layout mode.
 */
package com.iflytek.challenge.widget.lyrics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.lyrics.LyricsParser;
import com.iflytek.config.AppConfig;

import java.io.Reader;
import java.util.List;

public class ViewLyrics extends FrameLayout {
	private LyricsController controller = null;
	private LyricsView lyricsView = null;
	private List<LyricLine> lyrics = null;

	public ViewLyrics(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewLyrics(Context context) {
		this(context, null);
	}

	public ViewLyrics(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both shorter constructors chain here, so every instance builds its controller and view
		// exactly once.
		initViews();
	}

    private void initViews() {
        //初始化控制器
        controller = new LyricsController(this);

        //初始化歌词显示器
        if (AppConfig.lyricsAtBottom) {
            controller.setGravity(Gravity.BOTTOM);
        }

        // The controller must already exist here because the view is constructed with it.
        lyricsView = new LyricsView(getContext(), controller, AppConfig.lyricsAtBottom);
        addView(lyricsView, new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT,
        		FrameLayout.LayoutParams.MATCH_PARENT));
        lyricsView.setVisibility(VISIBLE);
    }
    
    /**
     * Runs a new LyricsParser over the whole reader on each call and replaces any lyrics set
     * before.
     */
    public void setLyricsInputReader(Reader reader) {
		LyricsParser parser = new LyricsParser();
		List<LyricLine>lyricsEntitys = parser.parse(reader);
		lyrics = lyricsEntitys;
		controller.setLyrics(lyrics);
	}
    
    /**
     * The list is handed to the controller as given, with no parsing.
     */
    public void setLyricsEntitys(List<LyricLine> lyrics){
    	this.lyrics = lyrics;
    	controller.setLyrics(this.lyrics);
    }
    
	public LyricsController getController() {
		return controller;
	}
	
	/**
	 * Package-private, so only classes in this package can make the lyric view redraw.
	 */
	void refresh(){
		lyricsView.refresh();
	}
}
