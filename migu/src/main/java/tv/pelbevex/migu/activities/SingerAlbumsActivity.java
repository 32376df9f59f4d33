/*
 * Shows a singer's albums by passing the intent's album list, picture and name extras to a
 * SingerAlbumsFragment in FragmentContent. No request is made and the extras are not checked, so a
 * missing list reaches the fragment as null.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.fragment.SingerAlbumsFragment;

public class SingerAlbumsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();

        ArrayList albums = getIntent().getParcelableArrayListExtra("extra_singer_albums");
        String singerPic = getIntent().getStringExtra("extra_singer_pic");
        String singerName = getIntent().getStringExtra("extra_hotset_url");

        getSupportFragmentManager().beginTransaction()
                .add(R.id.FragmentContent, SingerAlbumsFragment.newInstance(albums, singerName, singerPic))
                .commit();
    }
}
