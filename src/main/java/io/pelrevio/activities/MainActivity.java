/*
 * Launch screen that shows a grid of games and, on each creation, decides whether to show an AdMob
 * interstitial or a house-ad dialog before building the grid. onCreate picks the path from Common
 * flags and the first-run marker, and calls startGame either at once or from the interstitial's
 * close callback. startGame wires the share, rate and more-games buttons, takes the games list
 * from App or Common, and fills the GridView or returns to SplashActivity when there is no list.
 * Picking a grid item opens a link or stores the game in App and Common and hands off to
 * PlayActivity. The dialogs share mActivity, and the house-ad dialog reads appIMG and appURL.
 */
package io.pelrevio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.koushikdutta.ion.Ion;

import io.pelrevio.App;
import io.pelrevio.R;
import io.pelrevio.adapters.GameImageAdapter;
import io.pelrevio.ads.AdManager;
import io.pelrevio.ads.AdmobManager;
import io.pelrevio.models.Game;
import io.pelrevio.models.HouseAd;
import io.pelrevio.utils.Common;
import io.pelrevio.utils.Strings;

import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Set first thing in onCreate, so onStart and every listener can use it.
	 */
	private Activity mActivity;
	/**
	 * Filled by showNewAppAd; the ad's click listener reads appURL when tapped, not when the
	 * dialog is built.
	 */
	private String appIMG = "";
	private String appURL = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mActivity = this;

		final AdManager houseAdManager = ((App) getApplication()).getAdManager();

		// With ADMOB_GRID_ON, a loaded interstitial is shown before the grid, and startGame waits
		// until it closes.
		if(Common.ADMOB_GRID_ON) {

			//interstitial
			final AdmobManager adManager = ((App) getApplication()).getAdmobManager();

			// First run: the marker is set and the grid opens with no ad of either kind.
			if(Common.getFirstRun(this)) {

				Common.updateFirstRun(this);

				startGame();

			}

			else {

				if (adManager != null && adManager.adAvailable()) {

					InterstitialAd interstitialAd = adManager.getAd();

					// The listener is attached before show() so that closing the ad leads to the
					// grid; if the ad is not loaded yet, the timer is reset and the grid opens
					// directly.
					if(interstitialAd.isLoaded()) {

						interstitialAd.setAdListener(new AdListener() {

			                @Override
			                public void onAdLoaded() {

			                }
			                // The next interstitial is requested before the grid is built, so it
			                // can load while the user browses.
			                public void onAdClosed() {

			                	adManager.requestNewInterstitial();
			                	startGame();

			                }
			                public void onAdFailedToLoad(int errorCode) {

			                	adManager.requestNewInterstitial();

			                }

			            });

			            interstitialAd.show();

					}

					else {

						adManager.resetTimer();
						startGame();

					}

				}

				else {

					// No interstitial available: the house-ad dialog, if any, is shown and
					// startGame still runs, filling the layout beneath it.
					if(Common.NEW_APP_GRID_ON) {

						if(houseAdManager.adAvailable()) {

							showNewAppAd();

						}

					}

					startGame();

				}

			}

		}

		else {

			// ADMOB_GRID_ON is false in this branch, so only the other two flags matter; the
			// manager is fetched and the result is not kept.
			if(Common.ADMOB_GRID_ON || Common.ADMOB_GAMES_ON || Common.ADMOB_INGAME_ON) {

				@SuppressWarnings("unused")
				AdmobManager adManager = ((App) getApplication()).getAdmobManager();

			}

			// First run only sets the marker, so the house ad first appears from the second
			// launch.
			if(Common.getFirstRun(this)) {

				Common.updateFirstRun(this);

			}

			else {

				if(Common.NEW_APP_GRID_ON) {

					if(houseAdManager.adAvailable()) {

						showNewAppAd();

					}

				}

			}

			startGame();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		backDialog();
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Get an instance of the Google Analytics tracker and report
	    // that the Activity has started.
	    GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // Get an instance of the Google Analytics tracker and report
	    // that the Activity has stopped.
	    GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startGame() {

		final ImageView arrow = (ImageView) findViewById(R.id.share_arrow);

		final ImageView gplus = (ImageView) findViewById(R.id.share_gplus);

		final ImageView fbook = (ImageView) findViewById(R.id.share_facebook);

  	 	final ImageView twitter = (ImageView) findViewById(R.id.share_twitter);

  	 	final ImageView rate = (ImageView) findViewById(R.id.share_rate);

  	 	final ImageView more = (ImageView) findViewById(R.id.share_more);

		Button btn_more_games = (Button) findViewById(R.id.btn_more_apps);
		btn_more_games.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  if(!Common.MORE_GAMES_URL.startsWith("http://")){
					  Common.gotoAdUrl(mActivity, Common.MORE_GAMES_URL);
				  }
				  else{
					  Common.gotoUrl(mActivity, Common.MORE_GAMES_URL);
				  }
			}
		});

		Button btn_privacy = (Button) findViewById(R.id.btn_privacy);
		btn_privacy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If no activity can open the privacy URL, the exception is swallowed and the tap
				// does nothing.
				try {
					Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.PRIVACY_URL));
					goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(goToURL);
				} catch (ActivityNotFoundException e) {
				}
			}
		});

		// Moves the arrow 10 pixels right over 250 ms. The repeat count stays at its default of
		// zero, so REVERSE has no effect; the loop comes from onAnimationEnd restarting the same
		// animation.
		final TranslateAnimation slide = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
	 	slide.setDuration(250);
	 	slide.setRepeatMode(Animation.REVERSE);

	 	slide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				arrow.startAnimation(slide);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});

	 	arrow.startAnimation(slide);

	 	rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Common.updateRatedState(mActivity);
				Common.gotoAppStore(mActivity);

			}

		});

	 	// The Google+, Facebook and Twitter icons all open the same generic share chooser.
	 	gplus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareDialog();

			}

		});

  	 	fbook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareDialog();

			}

		});

  	 	twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareDialog();

			}

		});

  	 	more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!Common.MORE_GAMES_URL.startsWith("http://")){
					Common.gotoAdUrl(mActivity, Common.MORE_GAMES_URL);
				}
				else{
					Common.gotoUrl(mActivity, Common.MORE_GAMES_URL);
				}

			}

		});

		GridView gridView = (GridView) findViewById(R.id.game_grid);

		List<Game> games = null;

		// A null list in App leaves games null, and an empty one is replaced by Common's stored
		// list, which may also yield null.
		if(((App) getApplication()).getGames() != null) {
			if(((App) getApplication()).getGames().size() == 0) {
				games = Common.getGamesList(mActivity);
			} else {
				games = ((App) getApplication()).getGames();
			}
		}

		// finish() removes this screen so that Back from the splash does not return to an empty
		// grid.
		if(games == null) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {

			GameImageAdapter imageAdapter = new GameImageAdapter(mActivity, games);
			gridView.setAdapter(imageAdapter);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

					// Orientation 5 sends the link to gotoAdUrl and 6 to gotoUrl; any other value
					// is treated as a playable game.
					if(((Game) parent.getItemAtPosition(position)).orientation == 5) {
						Common.gotoAdUrl(mActivity, ((Game) parent.getItemAtPosition(position)).link);
					}
					else if(((Game) parent.getItemAtPosition(position)).orientation == 6) {
						Common.gotoUrl(mActivity, ((Game) parent.getItemAtPosition(position)).link);
					}
					else {
						// Launching a game also counts as a visit, so the count grows on both grid
						// displays and game launches.
						Common.addVisit(mActivity);

						// Only image, link, name and orientation are copied into the new Game; any
						// other field of the item is not carried over.
						Game game = new Game();

						game.image = ((Game) parent.getItemAtPosition(position)).image;
						game.link = ((Game) parent.getItemAtPosition(position)).link;
						game.name = ((Game) parent.getItemAtPosition(position)).name;
						game.orientation = ((Game) parent.getItemAtPosition(position)).orientation;

						((App) getApplication()).setGame(game);
						Common.setCurrentGame(mActivity, game);

						Intent intent = new Intent(mActivity, PlayActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				}
			});

			// The check runs before this visit is counted. With VIEWS_COUNT 5, an unrated user is
			// prompted when the stored count is 5, 10, 15 and so on.
			if(!Common.getRatedState(mActivity)) {
				if(Common.getVisitCount(mActivity)%Common.VIEWS_COUNT == 0) {
					rateDialog();
				}
			}

			Common.addVisit(mActivity);

		}

	}

	/**
	 * Sends plain text made of the share text, a space and GOOGLE_APP_URL, with a subject, through
	 * a chooser.
	 */
	private void shareDialog() {

		Intent shareIntent = new Intent();

		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL);

		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));

	}

	/**
	 * Non-cancelable, so Back or an outside tap does not dismiss it: Close keeps the activity and
	 * Exit finishes it.
	 */
	private void backDialog() {

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_exit);

		Button closeButton = (Button) dialog.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		Button exitButton = (Button) dialog.findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				mActivity.finish();

			}

		});

		dialog.show();

	}

/**
 * Tapping Rate marks the user as rated before opening the store, so the periodic prompt and its
 * check in startGame stop.
 */
private void rateDialog() {

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_rate);

		Button rateButton = (Button) dialog.findViewById(R.id.btn_rate);
		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Common.updateRatedState(mActivity);
				Common.gotoAppStore(mActivity);
				dialog.dismiss();

			}

		});

		Button laterButton = (Button) dialog.findViewById(R.id.btn_later);
		laterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		dialog.show();

	}

	@SuppressWarnings("deprecation")
	private void policyDialog() {

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_policy);

		TextView textView = (TextView) dialog.findViewById(R.id.text_dialog);

		textView.setText(Html.fromHtml(getString(R.string.policy_message)));
		Linkify.addLinks(textView, Linkify.ALL);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		Button closeButton = (Button) dialog.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Common.updateFirstRun(mActivity);
				dialog.dismiss();

			}

		});

		dialog.show();

	}

	@SuppressWarnings("deprecation")
	private void showNewAppAd() {
		final Dialog dialog = new Dialog(this, R.style.HouseAdDialog);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Back and outside taps dismiss the dialog only when the close button is also shown.
	    if(Common.NEW_APP_CAN_CLOSE) {
	    	dialog.setCancelable(true);
	    } else {
	    	dialog.setCancelable(false);
	    }
	    dialog.setContentView(R.layout.dialog_new_app);

		appIMG = Common.NEW_APP_IMAGE_URL;
		appURL = Common.NEW_APP_URL;

		List<HouseAd> houseAds = Common.getHouseAdsList(this);

		// Falls back to the app's house ads when the stored list is empty. If both are empty,
		// NEW_APP_IMAGE_URL and NEW_APP_URL stay in use. getHouseAdsID must return an index below
		// houseAds.size().
		if(houseAds.size() == 0) {
			houseAds = ((App) getApplication()).getHouseAds();
		}

		if(houseAds.size() > 0) {
			int i = Common.getHouseAdsID(mActivity, houseAds.size());

			appIMG = houseAds.get(i).image;
			appURL = houseAds.get(i).link;
		}

		ImageView ad = (ImageView) dialog.findViewById(R.id.ad);

		ad.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi") public void onClick(View v) {

				Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
				goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(goToURL);

				dialog.dismiss();

			}

		});

		// The stored image URL is URL-decoded before Ion loads it into the ImageView.
		Ion.with(ad).load(Strings.urlDecode(appIMG));

		if(Common.NEW_APP_CAN_CLOSE) {
			Button closeButton = (Button) dialog.findViewById(R.id.btn_close);

			// Sizes scale with the full screen height. For 1920 px, setHeight and setWidth get
			// 192, and the layout params, which set the final size, get 172 (1920 × 0.09 = 172.8,
			// truncated).
			Point size = getSize();
	 		closeButton.setHeight((int) (size.y * 0.1));
	 		closeButton.setWidth((int) (size.y * 0.1));
	 		closeButton.getLayoutParams().height = (int) (size.y * 0.09);
	 		closeButton.getLayoutParams().width = (int) (size.y * 0.09);

	 		closeButton.setVisibility(View.VISIBLE);

	 		closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}

			});

		}

		dialog.show();
	}

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Point getSize() {
			WindowManager w = mActivity.getWindowManager();
			Display d = w.getDefaultDisplay();

		    DisplayMetrics metrics = new DisplayMetrics();
		    d.getMetrics(metrics);

		    int width = metrics.widthPixels;
		    int height = metrics.heightPixels;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < 17) {
			    // includes window decorations (statusbar bar/menu bar)
		        try {
		            width = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
		            height = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
		        } catch (Exception ignored) {
		        }
			}

			if (Build.VERSION.SDK_INT >= 17) {
				// API 17 and above: real display size
			    try {
			        Point realSize = new Point();
			        Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
			        width = realSize.x;
			        height = realSize.y;
			    } catch (Exception ignored) {
			    }
			}

			return new Point(width, height);
	}
}
