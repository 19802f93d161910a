/*
 * Shows the GIF files found in a category directory whose path arrives in the "gifcategory" extra,
 * with a banner ad and a title made from the folder name. Each file becomes a GifItem2 that
 * GifItemAdapter shows in the grid. openPreview starts GifPreviewActivity, passing its argument as
 * the "gifurl" extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calverio.classickeybord.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class GifListActivity extends Activity {

    ArrayList<GifItem2> gifItems = new ArrayList<GifItem2>();
    GridView gridView;
    GifItemAdapter adapter;
    View.OnClickListener backListener = new GifListBackListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);

        ((AdView)findViewById(R.id.adView)).loadAd(
                new AdRequest.Builder().build());


        gridView = (GridView) findViewById(R.id.gridView1);

        String category = getIntent().getStringExtra("gifcategory");
        File fileCategory = new File(category);
        String headText = fileCategory.getName();
        ((TextView)findViewById(R.id.textView1)).setText(headText.substring(0, 1).toUpperCase() + headText.substring(1, headText.length()).toLowerCase());

        // list() returns null when the path is not a readable directory, and then the grid stays
        // empty.
        String[] filenames = fileCategory.list();
        gifItems.clear();
        if (filenames != null) {

            for (String filename: filenames) {
                // Skips any name containing "icon" anywhere, such as "cat_icon.gif", not only
                // exact matches.
                if (!filename.contains("icon"))
                    gifItems.add(new GifItem2(filename, "", "file://" + category, false));
            }
        }

        adapter = new GifItemAdapter(this, gifItems);
        gridView.setAdapter(adapter);

        findViewById(R.id.btnBack).setOnClickListener(backListener);
    }

    class GifListBackListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    public void openPreview(String gifUrl) {
        Intent intent = new Intent(this, GifPreviewActivity.class);
        intent.putExtra("gifurl", gifUrl);
        startActivity(intent);
    }
}
