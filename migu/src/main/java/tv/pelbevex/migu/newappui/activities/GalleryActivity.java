/*
 * Shows the photos of one gallery in a grid and lets the user link the whole gallery back to the
 * calling screen with a single button. onCreate takes the gallery from the application's transfer
 * store under GALLERY_ITEM_KEY. If there is none, it finishes with a toast; otherwise bindViews
 * and then initContent run, in that order, because initContent uses the views bindViews looks up.
 * The button's click returns the photo entries joined with "#" plus a cover. A static main-looper
 * handler runs the delayed first-focus step.
 */
package tv.pelbevex.migu.newappui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.adapter.GalleryAdapter;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;
import tv.pelbevex.migu.widgets.FocusView;

public class GalleryActivity extends Activity {

    GalleryEntry.Gallery gallery;
    RelativeLayout rootLayout;
    GridView galleryGrid;
    Button bindButton;
    public FocusView overlay;
    GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the layout is set so initContent can attach it to the root layout.
        overlay = new FocusView(this);
        setContentView(R.layout.layout_activity_gallery);
        gallery = (GalleryEntry.Gallery) MyApplication.takeTransfer(Constants.GALLERY_ITEM_KEY);
        if (gallery != null) {
            bindViews();
            initContent();
        } else {
            finish();
            Toast.makeText(this, "暂时无法获取数据！", Toast.LENGTH_SHORT).show();
        }
    }

    public void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.gallery_base_root);
        galleryGrid = (GridView) findViewById(R.id.gallery_gridview);
        bindButton = (Button) findViewById(R.id.gallery_button_band);
    }

    public void initContent() {
        // Added with zero width and height; it is placed over the button through
        // moveToViewWithDuration, on focus and in the delayed step below.
        rootLayout.addView(overlay, 0, 0);
        galleryAdapter = new GalleryAdapter(this, gallery);
        galleryGrid.setAdapter(galleryAdapter);
        // Keeps the focus overlay on the button whenever it regains focus, with no animation
        // (duration 0).
        bindButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    overlay.moveToViewWithDuration(v, 0);
                }
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Accumulates the joined photo list; starts empty so a gallery with no photos
                // yields "".
                String kid = "";
                // Puts "#" between entries but not after the last: {"a","b","c"} gives "a#b#c" and
                // {"a"} gives "a".
                for (int i = 0; i < gallery.PHOTOS.length; i++) {
                    if (i < gallery.PHOTOS.length - 1) {
                        kid = kid + gallery.PHOTOS[i] + "#";
                    } else {
                        kid = kid + gallery.PHOTOS[i];
                    }
                }
                // The first photo serves as the cover; with no photos an empty string is sent
                // instead of indexing past the array.
                intent.putExtra(Constants.GALLERY_COVER_KEY, gallery.PHOTOS.length > 0 ? gallery.PHOTOS[0] : "");
                intent.putExtra(Constants.GALLERY_TYPE, kid);
                // The caller receives result code TYPE_FOUR with the cover under GALLERY_COVER_KEY
                // and the joined list under GALLERY_TYPE.
                setResult(Constants.TYPE_FOUR, intent);
                finish();
                Toast.makeText(GalleryActivity.this, "关联成功！", Toast.LENGTH_SHORT).show();
            }
        });
        // After 500 ms the overlay is made visible, the button takes focus and the overlay is
        // moved onto it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                overlay.setVisibility(View.VISIBLE);
                bindButton.requestFocus();
                overlay.moveToViewWithDuration(bindButton, 0);
            }
        }, 500);
    }

    /**
     * One handler shared by every instance, bound to the main looper so posted work touches views
     * on the UI thread; handleMessage does nothing, so only posted runnables use it.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Static helper so the anonymous code in initContent can post to the shared handler.
     */
    public static void postDelayed(Runnable r, long l) {
        mainHandler.postDelayed(r, l);
    }

}
