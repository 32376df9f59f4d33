/*
 * Opens the subscription screen for one audio item passed through the intent extras, together with
 * its album title and product categories. With no audio extra, a dialog says the song cannot be
 * ordered and the activity finishes. The playing logo is hidden again on every resume.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.newappui.fragments.MusicSubscribeFragment;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.ProductCategoryEntry;

public class SubscribeActivity extends BaseActivity {

    private MusicSubscribeFragment subscribeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPlaybackUpdate();

        // Only extra_audio is required; a missing album title or product-category extra reaches
        // newInstance as null.
        AudioAlbumEntry.Audio audio = (AudioAlbumEntry.Audio) getIntent().getSerializableExtra("extra_audio");

        String albumName = getIntent().getStringExtra("extra_album_title");
        ProductCategoryEntry entry = getIntent().getParcelableExtra("extra_product_categories");
        if (audio != null) {
            subscribeFragment = MusicSubscribeFragment.newInstance(
                    albumName, audio, entry);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.FragmentContent, subscribeFragment);
            fragmentTransaction.commit();
        } else {
            AppUtils2.showDialog(this, "该歌曲暂不提供订购服务", true);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on each resume rather than once in onCreate, so coming back to this screen hides
        // the logo again.
        hidePlayingLogo();
    }
}
