/*
 * Runs the game stored as current in a GameWebview, under a progress bar and in the orientation
 * stored with it. onCreate reads both values through Common. It applies the orientation, then
 * passes the link, the orientation and the progress callbacks to GameWebview.loadUrl. The
 * lifecycle methods forward pause, resume and destroy to that same GameWebview, so each relies on
 * onCreate having built it.
 */
package io.pelrevio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.pelrevio.R;
import io.pelrevio.utils.Common;
import io.pelrevio.utils.GameWebview;
import io.pelrevio.utils.WebViewCallbacks;

public class PlayActivity extends Activity {

    private GameWebview gameWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored orientation is one of ActivityInfo's SCREEN_ORIENTATION_* values.
        int orientation = Common.getCurrentGameOrientation(this);
        setRequestedOrientation(orientation);
        setContentView(R.layout.activity_play);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);

        gameWebview = new GameWebview(this, (RelativeLayout) findViewById(R.id.game_holder));
        // The callbacks drive the bar: each progress value is shown as it comes, and the bar is
        // hidden once the page has finished loading.
        gameWebview.loadUrl(Common.getCurrentGame(this, "GameLink"), orientation, new WebViewCallbacks() {

            @Override
            public void onPageProgressChanged(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onPageFinished() {
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        gameWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameWebview.onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before super.onDestroy, while the activity it was built with
        // is still being destroyed.
        gameWebview.onDestroy();
        super.onDestroy();
    }

    /**
     * MainActivity finished itself when the game started, so back opens the grid again.
     */
    @Override
    public void onBackPressed() {
        // Leaving the play screen always goes through a fresh MainActivity, started without
        // animation, rather than back through the task's history.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
