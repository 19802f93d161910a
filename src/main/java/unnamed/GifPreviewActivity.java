/*
 * Shows one GIF, whose path arrives in the "gifurl" extra, in a square view sized from the screen
 * width. Glide loads the image. The share button sends the same string as a file stream through an
 * ACTION_SEND chooser, and the back button returns to the caller. Both the image load and sharing
 * are skipped when no "gifurl" extra was given.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calverio.classickeybord.R;

import com.bumptech.glide.Glide;

import java.io.File;

public class GifPreviewActivity extends Activity {

    ImageView imageView;
    String gifUrl = null;
    View.OnClickListener backListener = new BackClickListener();
    View.OnClickListener shareListener = new ShareClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            gifUrl = getIntent().getStringExtra("gifurl");
        }

        setContentView(R.layout.activity_gif_preview);

        imageView = (ImageView)findViewById(R.id.imageview);
        // Width and height are both the screen width minus 24dp, with layout weight 1, so the
        // preview stays square.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(24), DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(24), 1));

        if (gifUrl != null)
            Glide.with(this).load(gifUrl).into(imageView);

        findViewById(R.id.btnBack).setOnClickListener(backListener);
        findViewById(R.id.btnShare).setOnClickListener(shareListener);
    }

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (gifUrl != null)
                shareGif(gifUrl);
        }

    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    private void shareGif(String path) {


        try {
            // The extra string is used directly as a file path, with no scheme removed.
            File file = new File(path);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            // The stream is passed as a file: URI built from that path.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! this app not perform this action",
                    Toast.LENGTH_LONG).show();
        }

    }

}
